package com.bea.common.security.legacy;

import com.bea.common.engine.Services;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.spi.LegacyConfigInfoSpi;
import com.bea.common.security.service.NamedSQLConnectionLookupService;

import weblogic.security.spi.SecurityServices;

/**
 * The services the host offers providers beyond SecurityServices: named loggers, the server's
 * configuration and its named JDBC data sources.
 */
public interface ExtendedSecurityServices extends SecurityServices {
    /**
     * One of the host's loggers, by name.
     */
    LoggerSpi getLogger(String name);

    /**
     * May be null; the SAML managers then use an empty domain name.
     */
    LegacyConfigInfoSpi getLegacyConfig();

    /** The JDBC connections of the data sources the host configures. */
    NamedSQLConnectionLookupService getNamedSQLConnectionLookupService();

    /** The framework's services by name (store, bootstrap, encryption...). */
    Services getServices();

    /** The realm's auditing (the auditors' events) as the framework offers it. */
    com.bea.common.security.service.AuditService getAuditService();

    /** The identity of the current call. */
    com.bea.common.security.service.IdentityService getIdentityService();
}
