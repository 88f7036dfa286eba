package com.bea.common.security.legacy.spi;

/**
 * The server a realm runs in: its domain, its name and the domain's root directory.
 */
public interface LegacyConfigInfoSpi {
    String getDomainName();

    String getServerName();

    String getRootDirectory();
}
