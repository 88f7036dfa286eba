/*
 * Stand-in for the server's edit MBean server (not rebuilt here): the JDK's platform-independent
 * MBean server, served by the JDK's RMI connector on the loopback address with an RMI registry at
 * PORT, under the name weblogic.management.mbeanservers.edit. It holds the edit service
 * (com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean) whose
 * DomainConfiguration is the host's domain; the domain's security configuration, its realm and
 * the realm's provider beans are served as MBeans when first handed out (each MBean names its
 * interface in its descriptor, "interfaceClassName"). Attribute reads and operations go to the
 * realm's real configuration beans. Clients log in with the user and password the server is
 * started with.
 */
package weblogic.security.realmhost;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.ImmutableDescriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.SecurityConfigurationMBean;
import weblogic.management.mbeanservers.edit.EditServiceMBean;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;

public class EditMBeanServer {
    public static final String NAME = "weblogic.management.mbeanservers.edit";
    private static final Class<?>[] BEAN_TYPES = {
        EditServiceMBean.class, DomainMBean.class, SecurityConfigurationMBean.class, RealmMBean.class, ProviderMBean.class};

    private final MBeanServer server = MBeanServerFactory.newMBeanServer();
    private final Map<Object, Map<Class<?>, ObjectName>> names = new IdentityHashMap<Object, Map<Class<?>, ObjectName>>();
    private Registry registry;
    private JMXConnectorServer connector;

    /** Serves the realm's domain on the loopback address at the port (0: any free port). */
    public int start(Realm realm, int port, final String user, final String password) throws Exception {
        final HostRuntime domain = realm.getServices().getRuntime();
        EditServiceMBean editService = new EditServiceMBean() {
            public DomainMBean getDomainConfiguration() {
                return domain;
            }
        };
        nameOf(editService, EditServiceMBean.class, new ObjectName("com.bea:Name=EditService,Type=" + EditServiceMBean.class.getName()));
        final InetAddress loopback = InetAddress.getLoopbackAddress();
        System.setProperty("java.rmi.server.hostname", loopback.getHostAddress());
        RMIServerSocketFactory ssf = new LoopbackSocketFactory();
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, loopback)) {
                port = s.getLocalPort();
            }
        }
        registry = LocateRegistry.createRegistry(port, null, ssf);
        Map<String, Object> env = new HashMap<String, Object>();
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, ssf);
        // This stub accepts only the one user and password it was started with. WebLogic instead
        // authenticates JMX clients through the security realm's authentication providers and
        // gives access by their roles.
        env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
            public Subject authenticate(Object credentials) {
                if (!(credentials instanceof String[]) || !Arrays.equals((String[]) credentials, new String[] {user, password})) {
                    throw new SecurityException("Authentication failed");
                }
                Subject s = new Subject();
                s.getPrincipals().add(new JMXPrincipal(user));
                return s;
            }
        });
        String host = loopback.getHostAddress();
        connector = JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi://" + host + "/jndi/rmi://" + host + ":" + port + "/" + NAME), env, server);
        connector.start();
        return port;
    }

    public void stop() throws IOException {
        if (connector != null) {
            connector.stop();
        }
        if (registry != null) {
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    private static final class LoopbackSocketFactory implements RMIServerSocketFactory {
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }

        public boolean equals(Object o) {
            return o instanceof LoopbackSocketFactory;
        }

        public int hashCode() {
            return 1;
        }
    }

    /** The MBean name of a served object as this type (one object may serve as several), registering it on first use. */
    private synchronized ObjectName nameOf(Object bean, Class<?> iface, ObjectName name) throws Exception {
        Map<Class<?>, ObjectName> byType = names.get(bean);
        if (byType == null) {
            byType = new HashMap<Class<?>, ObjectName>();
            names.put(bean, byType);
        }
        if (byType.containsKey(iface)) {
            return byType.get(iface);
        }
        if (name == null) {
            String n = bean instanceof ProviderMBean ? ((ProviderMBean) bean).getName()
                : bean instanceof RealmMBean ? ((RealmMBean) bean).getName() : ((DomainMBean) bean).getName();
            name = new ObjectName("com.bea:Name=" + ObjectName.quote(n == null ? iface.getSimpleName() + names.size() : n)
                + ",Type=" + iface.getSimpleName());
        }
        server.registerMBean(new BeanMBean(bean, iface), name);
        byType.put(iface, name);
        return name;
    }

    /** What the client is sent for a value: served objects by their MBean names. */
    private Object toClient(Object value, Class<?> declared) throws Exception {
        Class<?> type = declared.isArray() ? declared.getComponentType() : declared;
        boolean bean = false;
        for (Class<?> t : BEAN_TYPES) {
            bean |= t.isAssignableFrom(type);
        }
        if (!bean || value == null) {
            return value;
        }
        if (declared.isArray()) {
            ObjectName[] out = new ObjectName[Array.getLength(value)];
            for (int i = 0; i < out.length; i++) {
                out[i] = (ObjectName) toClient(Array.get(value, i), type);
            }
            return out;
        }
        Class<?> iface = type;
        try {
            iface = Class.forName((String) value.getClass().getMethod("wls_getInterfaceClassName").invoke(value));
        } catch (NoSuchMethodException e) {
            // not a provider bean: served by the declared type
        }
        return nameOf(value, iface, null);
    }

    /** An MBean over a served object: attributes are its getters and setters, operations its other methods. */
    private final class BeanMBean implements DynamicMBean {
        private final Object bean;
        private final Class<?> iface;

        BeanMBean(Object bean, Class<?> iface) {
            this.bean = bean;
            this.iface = iface;
        }

        /**
         * This MBeanInfo lists no attributes or operations, unlike WebLogic's MBeans, whose
         * MBeanInfo describes each of them. Clients that browse by MBeanInfo see nothing here,
         * though reads, writes and calls by name still work.
         */
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(iface.getName(), "Served " + iface.getSimpleName(), new MBeanAttributeInfo[0],
                new MBeanConstructorInfo[0], new MBeanOperationInfo[0], new MBeanNotificationInfo[0],
                new ImmutableDescriptor("interfaceClassName=" + iface.getName()));
        }

        private Method method(String name, int args) {
            for (Method m : iface.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args) {
                    return m;
                }
            }
            return null;
        }

        private Object call(Method m, Object[] args) throws MBeanException, ReflectionException {
            try {
                m.setAccessible(true);
                return toClient(m.invoke(bean, args), m.getReturnType());
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                while (t instanceof java.lang.reflect.UndeclaredThrowableException || t instanceof MBeanException) {
                    t = t instanceof MBeanException ? ((MBeanException) t).getTargetException() : t.getCause();
                }
                throw new MBeanException(t instanceof Exception ? (Exception) t : new RuntimeException(t));
            } catch (Exception e) {
                throw new ReflectionException(e);
            }
        }

        public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
            Method m = method("get" + attribute, 0);
            m = m == null ? method("is" + attribute, 0) : m;
            if (m == null) {
                throw new AttributeNotFoundException(attribute);
            }
            return call(m, new Object[0]);
        }

        public void setAttribute(Attribute attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
            Method m = method("set" + attribute.getName(), 1);
            if (m == null) {
                throw new AttributeNotFoundException(attribute.getName());
            }
            call(m, new Object[] {attribute.getValue()});
        }

        public AttributeList getAttributes(String[] attributes) {
            AttributeList list = new AttributeList();
            for (String a : attributes) {
                try {
                    list.add(new Attribute(a, getAttribute(a)));
                } catch (Exception e) {
                    // left out, as the MBean server contract allows
                }
            }
            return list;
        }

        public AttributeList setAttributes(AttributeList attributes) {
            AttributeList set = new AttributeList();
            for (Attribute a : attributes.asList()) {
                try {
                    setAttribute(a);
                    set.add(a);
                } catch (Exception e) {
                    // left out, as the MBean server contract allows
                }
            }
            return set;
        }

        public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
            int n = params == null ? 0 : params.length;
            for (Method m : iface.getMethods()) {
                if (m.getName().equals(actionName) && m.getParameterTypes().length == n) {
                    boolean same = true;
                    for (int i = 0; signature != null && i < n; i++) {
                        same &= m.getParameterTypes()[i].getName().equals(signature[i]);
                    }
                    if (same) {
                        return call(m, params == null ? new Object[0] : params);
                    }
                }
            }
            throw new ReflectionException(new NoSuchMethodException(actionName + Arrays.toString(signature)));
        }
    }
}
