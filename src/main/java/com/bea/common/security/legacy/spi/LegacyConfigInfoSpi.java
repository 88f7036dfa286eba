package com.bea.common.security.legacy.spi;

/**
 * The server a realm runs in: its domain, its name and the domain's root directory.
 */
public interface LegacyConfigInfoSpi {
    String getDomainName();

    String getServerName();

    String getRootDirectory();

    /** The name of the security store service in getServices(). */
    String getStoreServiceName();

    /** The name of the bootstrap (LDIFT import/export) service in getServices(). */
    String getBootStrapServiceName();

    /** The name of the encryption service of stored secrets in getServices(). */
    String getLegacyEncryptorServiceName();
}
