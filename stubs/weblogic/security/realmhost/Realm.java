/*
 * Stand-in for the realm host (the server that loads the security providers): the realm built from
 * a realm file. The file is a properties file:
 *
 *   realm.name=myrealm              domain.name=mydomain    server.name=myserver
 *   root.directory=DIR              (the domain directory; audit logs go under DIR/servers/SERVER/logs)
 *   providers=ID1,ID2,...           (the providers, in realm order)
 *   provider.ID.class=BEAN_CLASS    (the provider's configuration bean class)
 *   provider.ID.ATTRIBUTE=VALUE     (bean attributes; arrays comma-separated)
 *   datasource.NAME.url=JDBC_URL    datasource.NAME.user=USER    datasource.NAME.password=PASSWORD
 *   system.NAME=VALUE               (a system property the host sets before the providers start)
 *
 * For each provider the host creates the bean (a child of the realm's bean), sets its attributes,
 * creates the provider from the bean's ProviderClassName and initializes it with the bean and the
 * host's services.
 */
package weblogic.security.realmhost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import weblogic.descriptor.DescriptorBean;
import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.AuditEvent;
import weblogic.security.spi.AuditProviderV2;
import weblogic.security.spi.SecurityProvider;

public class Realm {
    private final Properties config;
    private final RealmBean realmBean;
    private final HostSecurityServices services;
    private final List<ProviderMBean> beans = new ArrayList<ProviderMBean>();
    private final List<SecurityProvider> providers = new ArrayList<SecurityProvider>();

    private Realm(Properties config) {
        this.config = config;
        this.realmBean = new RealmBean(config.getProperty("realm.name", "myrealm"));
        this.services = new HostSecurityServices(this, config);
    }

    public static Realm load(File file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return load(p);
    }

    public static Realm load(Properties config) throws Exception {
        Realm realm = new Realm(config);
        HostServiceRegistry.register(realm, config);
        for (String id : config.getProperty("providers", "").split(",")) {
            if (id.trim().length() > 0) {
                realm.addProvider(id.trim());
            }
        }
        return realm;
    }

    private void addProvider(String id) throws Exception {
        String prefix = "provider." + id + ".";
        String beanClass = config.getProperty(prefix + "class");
        if (beanClass == null) {
            throw new IllegalArgumentException("No " + prefix + "class in the realm file");
        }
        ProviderMBean bean = (ProviderMBean) Class.forName(beanClass)
                .getConstructor(DescriptorBean.class, int.class).newInstance(realmBean, -1);
        for (String key : config.stringPropertyNames()) {
            if (key.startsWith(prefix) && !key.equals(prefix + "class")) {
                setAttribute(bean, key.substring(prefix.length()), config.getProperty(key));
            }
        }
        SecurityProvider provider = (SecurityProvider) Class.forName(bean.getProviderClassName())
                .getDeclaredConstructor().newInstance();
        provider.initialize(bean, services);
        beans.add(bean);
        providers.add(provider);
        realmBean.addProvider(bean);
    }

    /** Sets a bean attribute from its text through the bean's setter. */
    static void setAttribute(Object bean, String attribute, String text) throws Exception {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals("set" + attribute) && m.getParameterTypes().length == 1) {
                try {
                    m.invoke(bean, convert(m.getParameterTypes()[0], text));
                } catch (InvocationTargetException e) {
                    throw new IllegalArgumentException("Cannot set " + attribute + "=" + text + ": "
                            + e.getCause().getMessage(), e.getCause());
                }
                return;
            }
        }
        throw new IllegalArgumentException(bean.getClass().getName() + " has no attribute " + attribute);
    }

    static Object convert(Class<?> type, String text) throws IOException {
        String t = text.trim();
        if (type == String.class) {
            return t;
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(t);
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(t);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(t);
        } else if (type == String[].class) {
            return t.length() == 0 ? new String[0] : t.split("\\s*,\\s*");
        } else if (type == Properties.class) {
            Properties p = new Properties();
            p.load(new java.io.StringReader(t.replace(';', '\n')));
            return p;
        }
        throw new IllegalArgumentException("Cannot set an attribute of type " + type.getName());
    }

    public String getName() {
        return realmBean.getName();
    }

    /** The realm file's entries. */
    public Properties getConfig() {
        return config;
    }

    public RealmBean getRealmBean() {
        return realmBean;
    }

    public HostSecurityServices getServices() {
        return services;
    }

    /** The providers in realm order. */
    public List<SecurityProvider> getProviders() {
        return Collections.unmodifiableList(providers);
    }

    /** The providers of the given kind (e.g. AuthenticationProvider), in realm order. */
    public <T> List<T> getProviders(Class<T> kind) {
        List<T> out = new ArrayList<T>();
        for (SecurityProvider p : providers) {
            if (kind.isInstance(p)) {
                out.add(kind.cast(p));
            }
        }
        return out;
    }

    /** The configuration bean of a provider. */
    public ProviderMBean getBean(SecurityProvider provider) {
        return beans.get(providers.indexOf(provider));
    }

    /** Writes an audit event to every auditing provider of the realm. */
    public void audit(AuditEvent event) {
        for (AuditProviderV2 auditor : getProviders(AuditProviderV2.class)) {
            auditor.getAuditChannel().writeEvent(event);
        }
    }

    /** Shuts the providers down in reverse order and closes the data sources' connections. */
    public void shutdown() {
        for (int i = providers.size() - 1; i >= 0; i--) {
            providers.get(i).shutdown();
        }
        services.shutdown();
    }
}
