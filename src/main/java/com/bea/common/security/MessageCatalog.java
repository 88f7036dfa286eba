package com.bea.common.security;

import java.util.Locale;

import com.bea.common.logger.spi.LoggableMessageSpi;

import weblogic.i18n.Localizer;
import weblogic.i18n.logging.CatalogMessage;
import weblogic.i18n.logging.MessageLogger;
import weblogic.i18n.logging.MessageLoggerRegistry;
import weblogic.i18ntools.L10nLookup;
import weblogic.logging.Loggable;

/**
 * One message catalog of the security code (SecurityLogger, ProvidersLogger, ...): texts by
 * message key from the catalog's resource bundle, written to the logger named after the catalog.
 */
public final class MessageCatalog {
    private final String loggerName;
    private final String bundleName;
    private final ClassLoader loader;
    private final Localizer localizer;

    public MessageCatalog(String loggerName, String bundleName, ClassLoader loader) {
        this.loggerName = loggerName;
        this.bundleName = bundleName;
        this.loader = loader;
        // Resolved once, for the default locale at the time of construction; a later change of the
        // default locale does not change these texts.
        this.localizer = L10nLookup.getLocalizer(Locale.getDefault(), bundleName, loader);
    }

    /** The text of the message with its arguments. */
    public String text(String key, Object... args) {
        return localizer.getText(key, args);
    }

    /** Writes the message with the severity (8 error, 16 warning, 64 info) and returns its key. */
    public String log(String key, int severity, Object... args) {
        logger().log(new CatalogMessage(key, severity, args, localizer));
        return key;
    }

    /** The message made but not logged. */
    public Loggable loggable(String key, int severity, Object... args) {
        // Unlike text and log, this resolves the bundle by name and loader, not through the
        // localizer made above.
        return new Loggable(key, severity, args, bundleName, logger(), loader);
    }

    /** The message made but not logged, in the form the common security framework hands on. */
    public LoggableMessageSpi loggableSpi(String key, int severity, Object... args) {
        // The arguments are bound here, when the message is made, not when it is logged.
        final CatalogMessage message = new CatalogMessage(key, severity, args, localizer);
        return new LoggableMessageSpi() {
            // Each call writes the message again; a second log() call logs it twice.
            public void log() {
                logger().log(message);
            }

            public String getFormattedMessageBody() {
                return message.getMessageText();
            }

            // A LoggerSpi prints a message's toString(), so it gets the formatted body.
            public String toString() {
                return getFormattedMessageBody();
            }
        };
    }

    /**
     * The logger is looked up by name on every call, not kept, so the registry's current logger
     * for this name is always the one used.
     */
    private MessageLogger logger() {
        return MessageLoggerRegistry.findMessageLogger(loggerName);
    }
}
