/*
 * Stand-in for the realm host: what its authorization and role mapping commands share - the
 * resource of a resource id given on the command line, the application being deployed, the
 * roles the realm's role mappers give a subject, and the values of bean operation arguments.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.security.auth.Subject;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.ApplicationInfo;
import weblogic.security.spi.Resource;
import weblogic.security.spi.RoleProvider;
import weblogic.security.spi.SecurityProvider;
import weblogic.security.utils.ResourceUtils;

final class AuthzSupport {
    private AuthzSupport() {
    }

    /** The resource of an id such as "type=<app>, application=shop". */
    static Resource resource(String id) {
        return ResourceUtils.getScopedResource(id);
    }

    /** The whole application APP as the host describes it when deploying it. */
    static ApplicationInfo application(final String app) {
        return new ApplicationInfo() {
            public String getApplicationIdentifier() {
                return app;
            }

            public ComponentType getComponentType() {
                return ComponentType.APPLICATION;
            }

            public String getComponentName() {
                return null;
            }
        };
    }

    /** The roles all role mappers of the realm give the subject on the resource. */
    static Map roles(Realm realm, Subject subject, Resource resource) {
        Map roles = new HashMap();
        for (RoleProvider p : realm.getProviders(RoleProvider.class)) {
            Map m = p.getRoleMapper().getRoles(subject, resource, null);
            if (m != null) {
                roles.putAll(m);
            }
        }
        return roles;
    }

    /** The first provider bean of the realm with a public method of this name and argument count (all of them text-given). */
    static Object[] beanMethod(Realm realm, String name, int args) {
        for (SecurityProvider p : realm.getProviders()) {
            ProviderMBean bean = realm.getBean(p);
            for (Method m : bean.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args && takesText(m)) {
                    return new Object[] {bean, m};
                }
            }
        }
        return null;
    }

    /** Whether each argument of the operation can be given on the command line (see value). */
    private static boolean takesText(Method m) {
        for (Class<?> t : m.getParameterTypes()) {
            if (t != String.class && t != int.class && t != Integer.class && t != boolean.class
                && t != char[].class && t != String[].class && t != Properties.class) {
                return false;
            }
        }
        return true;
    }

    /** The value of an operation argument of the given type ("-" for null; arrays comma-separated, properties NAME=VALUE,...). */
    static Object value(Class<?> type, String text) {
        if (text.equals("-")) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type == char[].class) {
            return text.toCharArray();
        }
        if (type == String[].class) {
            return text.length() == 0 ? new String[0] : text.split(",");
        }
        if (type == Properties.class) {
            Properties p = new Properties();
            for (String pair : text.length() == 0 ? new String[0] : text.split(",")) {
                int eq = pair.indexOf('=');
                p.setProperty(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            return p;
        }
        return text;
    }

    /** Prints a result: arrays one element a line, properties as sorted NAME=VALUE lines. */
    static void print(PrintStream out, Object result) {
        if (result instanceof Object[]) {
            for (Object o : (Object[]) result) {
                out.println(o instanceof Object[] ? String.join(" | ", toStrings((Object[]) o)) : String.valueOf(o));
            }
        } else if (result instanceof Properties) {
            for (Map.Entry<Object, Object> e : new TreeMap<Object, Object>((Properties) result).entrySet()) {
                out.println("  " + e.getKey() + " = " + e.getValue());
            }
        } else if (result != null) {
            out.println(result);
        }
    }

    private static String[] toStrings(Object[] a) {
        String[] s = new String[a.length];
        for (int i = 0; i < a.length; i++) {
            s[i] = String.valueOf(a[i]);
        }
        return s;
    }

    /** The failure's own message (the cause of a reflective call's failure). */
    static String failure(Throwable t) {
        while (t instanceof java.lang.reflect.InvocationTargetException
            || t instanceof java.lang.reflect.UndeclaredThrowableException) {
            t = t.getCause();
        }
        return t.getClass().getSimpleName() + ": " + t.getMessage();
    }
}
