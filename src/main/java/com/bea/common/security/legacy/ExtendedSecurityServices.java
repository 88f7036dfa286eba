package com.bea.common.security.legacy;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.spi.LegacyConfigInfoSpi;

import weblogic.security.spi.SecurityServices;

/**
 * The services the host offers providers beyond SecurityServices: named loggers and the server's
 * configuration.
 */
public interface ExtendedSecurityServices extends SecurityServices {
    LoggerSpi getLogger(String name);

    LegacyConfigInfoSpi getLegacyConfig();
}
