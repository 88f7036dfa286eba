/*
 * Stand-in for OpenSAML's services helper, which the OpenSAML 1.1 jar on Maven Central lacks: the
 * process-wide settings the SAML providers hand the library. The debug logger receives the
 * library's log4j output (logger "org.opensaml"); the factories are kept for the library's XML work
 * (documents and serialization); initialize(poolSize) starts the library's XML security and fills
 * its parser pool with that many parsers.
 */
package org.opensaml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public final class SAMLServicesHelper {
    private static volatile DebugLogger debugLogger;
    private static volatile DocumentBuilderFactory documentBuilderFactory;
    private static volatile TransformerFactory transformerFactory;
    private static AppenderSkeleton appender;

    private SAMLServicesHelper() {
    }

    public static synchronized void setDebugLogger(DebugLogger logger) {
        debugLogger = logger;
        Logger lib = Logger.getLogger("org.opensaml");
        if (appender == null) {
            appender = new AppenderSkeleton() {
                protected void append(LoggingEvent event) {
                    DebugLogger l = debugLogger;
                    if (l == null || !l.isDebugEnabled()) {
                        return;
                    }
                    Object t = event.getThrowableInformation() == null ? null
                            : event.getThrowableInformation().getThrowable();
                    if (t instanceof Exception) {
                        l.debug(String.valueOf(event.getMessage()), (Exception) t);
                    } else {
                        l.debug(String.valueOf(event.getMessage()));
                    }
                }

                public void close() {
                }

                public boolean requiresLayout() {
                    return false;
                }
            };
            lib.addAppender(appender);
            lib.setAdditivity(false);
        }
        lib.setLevel(logger != null && logger.isDebugEnabled() ? Level.DEBUG : Level.WARN);
    }

    public static DebugLogger getDebugLogger() {
        return debugLogger;
    }

    public static void setDocumentBuilderFactory(DocumentBuilderFactory factory) {
        documentBuilderFactory = factory;
    }

    public static DocumentBuilderFactory getDocumentBuilderFactory() {
        return documentBuilderFactory;
    }

    public static void setTransformerFactory(TransformerFactory factory) {
        transformerFactory = factory;
    }

    public static TransformerFactory getTransformerFactory() {
        return transformerFactory;
    }

    /** Starts XML security and puts poolSize parsers in the library's parser pool. */
    public static void initialize(int poolSize) throws SAMLException {
        org.apache.xml.security.Init.init();
        List<DocumentBuilder> builders = new ArrayList<DocumentBuilder>();
        for (int i = 0; i < poolSize; i++) {
            builders.add(XML.parserPool.get());
        }
        for (DocumentBuilder b : builders) {
            XML.parserPool.put(b);
        }
    }
}
