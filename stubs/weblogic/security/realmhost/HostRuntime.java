/*
 * Stand-in for the realm host's management services: while a realm is loaded, the host registers
 * with the server's service locator what the providers look up through ManagementService - the
 * RuntimeAccess (domain and server name, the domain's configuration with its shared credential) and
 * the PropertyService (the server's secret that signs authenticated-user tokens) and the realm's
 * named data sources (NamedSQLConnectionLookupService). The realm file
 * gives them: domain.name, server.name, domain.credential, server.secret (a random secret when
 * missing). The latest loaded realm's services rank above any registered before.
 */
package weblogic.security.realmhost;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.glassfish.hk2.api.ActiveDescriptor;
import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.hk2.utilities.AbstractActiveDescriptor;
import org.glassfish.hk2.utilities.BuilderHelper;
import org.glassfish.hk2.utilities.ServiceLocatorUtilities;

import com.bea.common.security.service.NamedSQLConnectionLookupService;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.SecurityConfigurationMBean;
import weblogic.management.provider.PropertyService;
import weblogic.management.provider.RuntimeAccess;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.management.security.RealmMBean;
import weblogic.server.GlobalServiceLocator;

public class HostRuntime implements RuntimeAccess, PropertyService, DomainMBean, SecurityConfigurationMBean {
    private static final AtomicInteger RANK = new AtomicInteger();
    private final Properties config;
    private final String secret;
    private final List<ActiveDescriptor<?>> registered = new ArrayList<ActiveDescriptor<?>>();
    private RealmMBean realm;

    HostRuntime(Properties config) {
        this.config = config;
        this.secret = config.getProperty("server.secret", new BigInteger(130, new SecureRandom()).toString(32));
    }

    void register(NamedSQLConnectionLookupService dataSources) {
        ServiceLocator locator = GlobalServiceLocator.getServiceLocator();
        int rank = RANK.incrementAndGet();
        Object[] services = {this, this, dataSources};
        Class<?>[] contracts = {RuntimeAccess.class, PropertyService.class, NamedSQLConnectionLookupService.class};
        for (int i = 0; i < services.length; i++) {
            AbstractActiveDescriptor<Object> d = BuilderHelper.createConstantDescriptor(services[i], null, contracts[i]);
            d.setRanking(rank);
            registered.add(ServiceLocatorUtilities.addOneDescriptor(locator, d));
        }
    }

    void unregister() {
        for (ActiveDescriptor<?> d : registered) {
            ServiceLocatorUtilities.removeOneDescriptor(GlobalServiceLocator.getServiceLocator(), d);
        }
        registered.clear();
    }

    public String getDomainName() {
        return config.getProperty("domain.name", "mydomain");
    }

    public String getName() {
        return getDomainName();
    }

    public String getServerName() {
        return config.getProperty("server.name", "myserver");
    }

    /**
     * Always true in this stub; on the real server, a managed server answers false.
     */
    public boolean isAdminServer() {
        return true;
    }

    /**
     * Always null in this stub, whereas a running server gives its own ServerRuntimeMBean.
     */
    public ServerRuntimeMBean getServerRuntime() {
        return null;
    }

    public DomainMBean getDomain() {
        return this;
    }

    public SecurityConfigurationMBean getSecurityConfiguration() {
        return this;
    }

    public String getCredential() {
        return config.getProperty("domain.credential", secret);
    }

    public String getAdministrativeIdentityDomain() {
        return config.getProperty("domain.administrativeIdentityDomain");
    }

    public String getTimestamp2() {
        return secret;
    }

    /** The realm loaded in this host: the domain's only realm. */
    void setRealm(RealmMBean realm) {
        this.realm = realm;
    }

    public RealmMBean[] getRealms() {
        return realm == null ? new RealmMBean[0] : new RealmMBean[] {realm};
    }
}
