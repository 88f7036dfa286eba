/*
 * Stand-in for the realm host's security services: what the host hands every provider at
 * initialize - loggers over java.util.logging, the server's configuration from the realm file,
 * audit hand-off to the realm's auditing providers, and JDBC connections of the realm file's data
 * sources (datasource.NAME.url/user/password) by data source name; the framework's services by
 * name: the security store (JDO over the realm file's store.url/store.user/store.password, by
 * default an H2 database under ROOT/data/store), the LDIFT bootstrap service and the encryption of
 * stored secrets (key from domain.secret, else domain.credential, else the domain name), which the
 * configuration beans' password attributes use too.
 * The audit service (the realm's auditors) and the identity service (no current identity) of the
 * framework, and the XML parser factories (JAXPFactoryService).
 */
package weblogic.security.realmhost;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.bea.common.engine.ServiceNotFoundException;
import com.bea.common.engine.Services;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyConfigInfoSpi;
import com.bea.common.security.service.AuditService;
import com.bea.common.security.service.Identity;
import com.bea.common.security.service.IdentityService;
import com.bea.common.security.service.NamedSQLConnectionLookupService;
import com.bea.common.security.service.NamedSQLConnectionNotFoundException;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.service.StoreServiceImpl;

import weblogic.security.spi.AuditEvent;
import weblogic.security.spi.AuditProviderV2;
import weblogic.security.spi.AuditorService;

public class HostSecurityServices implements ExtendedSecurityServices {
    private final Realm realm;
    private final Properties config;
    private StoreServiceImpl store;
    private BootStrapService bootStrap;
    private final HostLegacyEncryptor encryptor;
    private final HostRuntime runtime;

    HostSecurityServices(Realm realm, Properties config) {
        this.realm = realm;
        this.config = config;
        this.runtime = new HostRuntime(config);
        runtime.register(getNamedSQLConnectionLookupService());
        this.encryptor = new HostLegacyEncryptor(config.getProperty("domain.secret",
                config.getProperty("domain.credential", config.getProperty("domain.name", "mydomain"))));
        weblogic.descriptor.internal.AbstractDescriptorBean.setEncryptionKey(encryptor.getKey());
    }

    /** The host's management services (RuntimeAccess, PropertyService) of this realm. */
    public HostRuntime getRuntime() {
        return runtime;
    }

    public AuditorService getAuditorService() {
        return new AuditorService() {
            public void providerAuditWriteEvent(AuditEvent event) {
                realm.audit(event);
            }
        };
    }

    public LoggerSpi getLogger(String name) {
        final Logger logger = Logger.getLogger(name);
        return new LoggerSpi() {
            public boolean isDebugEnabled() {
                return logger.isLoggable(Level.FINE);
            }

            public void debug(Object msg) {
                logger.log(Level.FINE, String.valueOf(msg));
            }

            public void debug(Object msg, Throwable t) {
                logger.log(Level.FINE, String.valueOf(msg), t);
            }

            public void info(Object msg) {
                logger.log(Level.INFO, String.valueOf(msg));
            }

            public void warn(Object msg) {
                logger.log(Level.WARNING, String.valueOf(msg));
            }

            public void warn(Object msg, Throwable t) {
                logger.log(Level.WARNING, String.valueOf(msg), t);
            }

            public void error(Object msg) {
                logger.log(Level.SEVERE, String.valueOf(msg));
            }

            public void error(Object msg, Throwable t) {
                logger.log(Level.SEVERE, String.valueOf(msg), t);
            }
        };
    }

    public LegacyConfigInfoSpi getLegacyConfig() {
        return new LegacyConfigInfoSpi() {
            public String getDomainName() {
                return config.getProperty("domain.name", "mydomain");
            }

            public String getServerName() {
                return config.getProperty("server.name", "myserver");
            }

            public String getRootDirectory() {
                return config.getProperty("root.directory", ".");
            }

            public String getStoreServiceName() {
                return "StoreService";
            }

            public String getBootStrapServiceName() {
                return "BootStrapService";
            }

            public String getLegacyEncryptorServiceName() {
                return "LegacyEncryptorService";
            }

            public String getJAXPFactoryServiceName() {
                return "JAXPFactoryService";
            }

            public boolean getProductionModeEnabled() {
                return Boolean.parseBoolean(config.getProperty("production.mode", "false"));
            }

            public boolean getSecureModeEnabled() {
                return Boolean.parseBoolean(config.getProperty("secure.mode", "false"));
            }

            public boolean getWebAppFilesCaseInsensitive() {
                return Boolean.parseBoolean(config.getProperty("webapp.files.case.insensitive", "false"));
            }

            public boolean getManagementModificationsSupported() {
                return Boolean.parseBoolean(config.getProperty("management.modifications.supported", "true"));
            }

            public String getSAMLKeyServiceName() {
                return "SAMLKeyService";
            }
        };
    }

    public NamedSQLConnectionLookupService getNamedSQLConnectionLookupService() {
        return new NamedSQLConnectionLookupService() {
            public Connection getConnection(String name) throws NamedSQLConnectionNotFoundException, SQLException {
                String prefix = "datasource." + name + ".";
                String url = config.getProperty(prefix + "url");
                if (url == null) {
                    throw new NamedSQLConnectionNotFoundException("No data source " + name + " in the realm file");
                }
                return DriverManager.getConnection(url, config.getProperty(prefix + "user"),
                        config.getProperty(prefix + "password"));
            }

            public void releaseConnection(Connection connection) throws SQLException {
                if (connection != null) {
                    connection.close();
                }
            }
        };
    }

    public Services getServices() {
        return new Services() {
            public Object getService(String name) throws ServiceNotFoundException {
                synchronized (HostSecurityServices.this) {
                    if ("StoreService".equals(name)) {
                        if (store == null) {
                            String root = config.getProperty("root.directory", ".");
                            store = new StoreServiceImpl(config.getProperty("store.url",
                                    "jdbc:h2:file:" + new java.io.File(root, "data/store/securitystore").getAbsolutePath()),
                                    config.getProperty("store.user", "sa"), config.getProperty("store.password", ""));
                        }
                        return store;
                    } else if ("BootStrapService".equals(name)) {
                        if (bootStrap == null) {
                            bootStrap = new BootStrapService();
                        }
                        return bootStrap;
                    } else if ("LegacyEncryptorService".equals(name)) {
                        return encryptor;
                    } else if ("JAXPFactoryService".equals(name)) {
                        return new HostJAXPFactoryService();
                    } else if ("SAMLKeyService".equals(name)) {
                        return new HostSAMLKeyService(config);
                    }
                }
                throw new ServiceNotFoundException("No service " + name);
            }
        };
    }

    public AuditService getAuditService() {
        return new AuditService() {
            public boolean isAuditEnabled() {
                return !realm.getProviders(AuditProviderV2.class).isEmpty();
            }

            public void writeEvent(AuditEvent event) {
                realm.audit(event);
            }
        };
    }

    /** The host runs commands, not calls of a user: there is no current identity. */
    public IdentityService getIdentityService() {
        return new IdentityService() {
            public Identity getCurrentIdentity() {
                return null;
            }
        };
    }

    void shutdown() {
        runtime.unregister();
        if (store != null) {
            store.shutdown();
        }
    }
}
