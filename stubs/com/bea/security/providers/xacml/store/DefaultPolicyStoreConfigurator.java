/*
 * Stand-in for the XACML policy engine the providers run on (no such engine is served): the
 * members the providers call, storing policies and evaluating them for a request.
 */
package com.bea.security.providers.xacml.store;

import java.io.File;

import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.security.providers.xacml.store.file.FilePolicyStore;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.store.PolicyStore;

/**
 * The realm's policy stores. They are files in the directory the system property
 * "com.bea.security.providers.xacml.store.directory" names (DOMAIN_REALM_XACMLAuthorizer.xml and
 * DOMAIN_REALM_XACMLRoleMapper.xml); without it they are kept in memory.
 */
public class DefaultPolicyStoreConfigurator implements PolicyStoreConfigurator {
    public static final String STORE_DIRECTORY = "com.bea.security.providers.xacml.store.directory";

    private final PolicyStoreConfigInfo info;

    public DefaultPolicyStoreConfigurator(PolicyStoreConfigInfo info) {
        this.info = info;
    }

    public PolicyStore newPolicyStore(int type, AttributeRegistry registry)
            throws PolicyStoreException, URISyntaxException, DocumentParseException {
        String dir = System.getProperty(STORE_DIRECTORY);
        String file = null;
        if (dir != null && dir.length() > 0) {
            file = new File(dir, info.getDomainName() + "_" + info.getRealmName() + "_"
                + (type == 0 ? "XACMLAuthorizer" : "XACMLRoleMapper") + ".xml").getPath();
        }
        return new FilePolicyStore(registry, file, info.getJAXPFactoryService());
    }
}
