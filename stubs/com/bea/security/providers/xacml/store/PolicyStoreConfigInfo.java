/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.service.JAXPFactoryService;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.service.StoreService;

/** What a store configurator needs: the domain and realm, a logger and the host's services. */
public class PolicyStoreConfigInfo {
    private final String domainName;
    private final String realmName;
    private final LoggerSpi log;
    private final JAXPFactoryService jaxpService;
    private final BootStrapService bootStrapService;
    private final StoreService storeService;

    public PolicyStoreConfigInfo(String domainName, String realmName, LoggerSpi log, JAXPFactoryService jaxpService,
            BootStrapService bootStrapService, StoreService storeService) {
        this.domainName = domainName;
        this.realmName = realmName;
        this.log = log;
        this.jaxpService = jaxpService;
        this.bootStrapService = bootStrapService;
        this.storeService = storeService;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getRealmName() {
        return realmName;
    }

    public LoggerSpi getLog() {
        return log;
    }

    public JAXPFactoryService getJAXPFactoryService() {
        return jaxpService;
    }

    public BootStrapService getBootStrapService() {
        return bootStrapService;
    }

    public StoreService getStoreService() {
        return storeService;
    }
}
