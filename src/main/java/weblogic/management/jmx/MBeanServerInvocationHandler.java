/*
 * Each proxy keeps one connection and object name; invoke sorts a call by name, argument count and
 * return type into an attribute read, attribute write or operation, and fromServer calls
 * newProxyInstance again for each returned name. equals, hashCode and toString use the object name
 * alone, with no server call.
 */
package weblogic.management.jmx;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Proxies of the configuration beans of an MBean server: the proxy implements the interface the
 * MBean names in its descriptor ("interfaceClassName"); getX()/isX() read the attribute X,
 * setX(v) writes it, other methods are operations. An ObjectName (or an array of them) that an
 * MBean returns comes back as a proxy (array of proxies), so a client walks the beans as objects.
 * An exception the MBean throws comes back as itself where the method declares it.
 */
public final class MBeanServerInvocationHandler implements InvocationHandler {
    private final MBeanServerConnection connection;
    private final ObjectName name;

    private MBeanServerInvocationHandler(MBeanServerConnection connection, ObjectName name) {
        this.connection = connection;
        this.name = name;
    }

    /** A proxy of the MBean of this name, implementing the interface its descriptor names. */
    public static Object newProxyInstance(MBeanServerConnection connection, ObjectName name) throws IOException {
        try {
            // The interface name is read from the server for every proxy made, including each one
            // fromServer makes for a returned name.
            Object iface = connection.getMBeanInfo(name).getDescriptor().getFieldValue("interfaceClassName");
            if (iface == null) {
                throw new IOException("The MBean " + name + " names no interface");
            }
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // The interface is loaded without initialization through the thread's context loader,
            // or this class's loader when the thread has none.
            Class<?> type = Class.forName((String) iface, false, loader == null ? MBeanServerInvocationHandler.class.getClassLoader() : loader);
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                new MBeanServerInvocationHandler(connection, name));
        } catch (IOException e) {
            // Listed first so IOExceptions from the connection and from the check above pass
            // unchanged instead of being wrapped by the next catch.
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot make a proxy of " + name + ": " + e, e);
        }
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String m = method.getName();
        int n = args == null ? 0 : args.length;
        if (method.getDeclaringClass() == Object.class) {
            if (m.equals("equals")) {
                // Two proxies are equal when both use this handler and name the same MBean, even
                // over different connections, which keeps equals consistent with hashCode below.
                return proxy == args[0] || (args[0] != null && Proxy.isProxyClass(args[0].getClass())
                    && Proxy.getInvocationHandler(args[0]) instanceof MBeanServerInvocationHandler
                    && name.equals(((MBeanServerInvocationHandler) Proxy.getInvocationHandler(args[0])).name));
            }
            return m.equals("hashCode") ? name.hashCode() : name.toString();
        }
        try {
            Object result;
            // For example getState() reads attribute "State", isActive() with a primitive boolean
            // result reads "Active" and setState(x) writes "State"; a bare "get", a getter with
            // arguments or isX() returning Boolean is sent as an operation.
            if (n == 0 && m.startsWith("get") && m.length() > 3 && method.getReturnType() != void.class) {
                result = connection.getAttribute(name, m.substring(3));
            } else if (n == 0 && m.startsWith("is") && m.length() > 2 && method.getReturnType() == boolean.class) {
                result = connection.getAttribute(name, m.substring(2));
            } else if (n == 1 && m.startsWith("set") && m.length() > 3 && method.getReturnType() == void.class) {
                connection.setAttribute(name, new Attribute(m.substring(3), args[0]));
                return null;
            } else {
                Class<?>[] types = method.getParameterTypes();
                String[] signature = new String[types.length];
                for (int i = 0; i < types.length; i++) {
                    signature[i] = types[i].getName();
                }
                result = connection.invoke(name, m, args, signature);
            }
            return fromServer(result, method.getReturnType());
        } catch (MBeanException e) {
            // With a null target nothing below matches and the MBeanException itself is wrapped; a
            // checked target the method does not declare is wrapped too, since the proxy would
            // otherwise surface it as UndeclaredThrowableException.
            Throwable cause = e.getTargetException();
            for (Class<?> declared : method.getExceptionTypes()) {
                if (declared.isInstance(cause)) {
                    throw cause;
                }
            }
            if (cause instanceof RuntimeException) {
                throw cause;
            }
            throw new RuntimeException(cause == null ? e : cause);
        }
    }

    private Object fromServer(Object value, Class<?> type) throws IOException {
        if (value instanceof ObjectName) {
            return newProxyInstance(connection, (ObjectName) value);
        }
        // An ObjectName[] becomes proxies only when the method returns an array, built with the
        // method's component type so the proxies must fit it; otherwise the names pass through
        // unchanged.
        if (value instanceof ObjectName[] && type.isArray()) {
            ObjectName[] names = (ObjectName[]) value;
            Object array = Array.newInstance(type.getComponentType(), names.length);
            for (int i = 0; i < names.length; i++) {
                Array.set(array, i, newProxyInstance(connection, names[i]));
            }
            return array;
        }
        return value;
    }
}
