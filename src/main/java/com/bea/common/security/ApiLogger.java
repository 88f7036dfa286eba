package com.bea.common.security;

import com.bea.common.logger.spi.LoggableMessageSpi;

/**
 * Message catalog of the security providers: each get method returns a message's text with its
 * arguments, each log method writes it to the "com.bea.common.security.ApiLogger" logger and returns its key, and each
 * Loggable method returns it unlogged. The texts are in the com.bea.common.security.ApiLogLocalizer bundle.
 */
public class ApiLogger {
    /**
     * Built once, when the class loads; the bundle is looked up through this class's own loader.
     */
    private static final MessageCatalog CATALOG = new MessageCatalog("com.bea.common.security.ApiLogger", "com.bea.common.security.ApiLogLocalizer", ApiLogger.class.getClassLoader());

    /**
     * Only formats the text; nothing is logged. arg0 is handed to the bundle entry as its first
     * argument.
     */
    public static String getCertificateRegistryBuildFailureUnregisteredThumbprint(Object arg0) {
        return CATALOG.text("CertificateRegistryBuildFailureUnregisteredThumbprint", arg0);
    }
}
