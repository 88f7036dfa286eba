/*
 * Stand-in for the realm host's management layer: "invoke PROVIDER OPERATION [ARGS...]" calls an
 * operation of a provider's configuration bean (the bean whose Name is PROVIDER) with the
 * arguments converted to the operation's parameter types, as a management client does, and prints
 * what it returns (or the failure).
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.SecurityProvider;

public class InvokeCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 2) {
            out.println("usage: invoke PROVIDER OPERATION [ARGS...]");
            return 2;
        }
        ProviderMBean bean = bean(realm, args[0]);
        if (bean == null) {
            out.println("No provider named " + args[0]);
            return 2;
        }
        try {
            Object result = invoke(bean, args[1], Arrays.copyOfRange(args, 2, args.length));
            out.println(text(result));
            return 0;
        } catch (InvocationTargetException e) {
            out.println(args[1] + " failed: " + e.getCause());
            return 1;
        }
    }

    /** The configuration bean named name. */
    static ProviderMBean bean(Realm realm, String name) {
        for (SecurityProvider p : realm.getProviders()) {
            ProviderMBean bean = realm.getBean(p);
            if (name.equals(bean.getName())) {
                return bean;
            }
        }
        return null;
    }

    /** Calls the bean's public operation of that name taking that many arguments. */
    static Object invoke(Object bean, String operation, String[] args) throws Exception {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(operation) && m.getParameterTypes().length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = "-".equals(args[i]) ? null : Realm.convert(m.getParameterTypes()[i], args[i]);
                }
                return m.invoke(bean, values);
            }
        }
        throw new IllegalArgumentException(bean.getClass().getName() + " has no operation " + operation
                + " taking " + args.length + " arguments");
    }

    static String text(Object result) {
        if (result == null) {
            return "(none)";
        }
        if (result.getClass().isArray()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < Array.getLength(result); i++) {
                sb.append(i == 0 ? "" : "\n").append(Array.get(result, i));
            }
            return sb.toString();
        }
        return result.toString();
    }
}
