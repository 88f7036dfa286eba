package com.bea.common.engine;

/**
 * The services of the security framework, by name (the names come from the host's configuration,
 * e.g. LegacyConfigInfoSpi.getStoreServiceName()).
 */
public interface Services {
    /**
     * Both exceptions are checked, and ServiceNotFoundException extends the other, so its catch
     * must come first. The result is an Object, so callers cast it.
     */
    Object getService(String name) throws ServiceNotFoundException, ServiceInitializationException;
}
