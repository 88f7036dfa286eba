package com.bea.common.security.legacy.spi;

/**
 * The server a realm runs in: its domain, its name and the domain's root directory.
 */
public interface LegacyConfigInfoSpi {
    /**
     * The start of a SAML manager's listener id, followed directly by the realm name: domain d1
     * and realm myrealm give d1myrealm.
     */
    String getDomainName();

    /**
     * The name of this server in the domain.
     */
    String getServerName();

    String getRootDirectory();

    /** The name of the security store service in getServices(). */
    String getStoreServiceName();

    /** The name of the bootstrap (LDIFT import/export) service in getServices(). */
    String getBootStrapServiceName();

    /** The name of the encryption service of stored secrets in getServices(). */
    String getLegacyEncryptorServiceName();

    /** The name under which the host's services hold the JAXPFactoryService. */
    String getJAXPFactoryServiceName();

    /** Whether the domain runs in production mode. */
    boolean getProductionModeEnabled();

    /** Whether the domain runs in secure mode. */
    boolean getSecureModeEnabled();

    /** Whether web application file names are matched without regard to case. */
    boolean getWebAppFilesCaseInsensitive();

    /** Whether the server takes management changes (else providers refuse writes through their beans). */
    boolean getManagementModificationsSupported();
    /** The name under which the host's services hold the SAMLKeyService. */
    String getSAMLKeyServiceName();
}
