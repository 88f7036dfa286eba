/*
 * Stand-in for the realm host's user and group administration: the host's management calls on the
 * configuration bean of the first authentication provider that offers the operation (createUser,
 * listUsers, ...), as an administration console makes them. Used by the user and group commands.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import weblogic.management.security.ProviderMBean;
import weblogic.security.spi.SecurityProvider;

final class UserAdmin {
    private UserAdmin() {
    }

    /** Calls the operation on the first provider bean that has it; returns its result. */
    static Object call(Realm realm, String operation, Class<?>[] types, Object... args) throws Exception {
        for (SecurityProvider provider : realm.getProviders()) {
            ProviderMBean bean = realm.getBean(provider);
            Method m;
            try {
                m = bean.getClass().getMethod(operation, types);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                return m.invoke(bean, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new IllegalStateException("No provider of the realm offers " + operation);
    }

    /** An administration call that reports its outcome. */
    interface Call {
        void run() throws Exception;
    }

    /** Runs the call; a refused call prints the reason and gives status 1. */
    static int report(PrintStream out, Call call) throws Exception {
        try {
            call.run();
            return 0;
        } catch (weblogic.management.utils.AlreadyExistsException | weblogic.management.utils.NotFoundException
                | weblogic.management.utils.InvalidParameterException | weblogic.management.utils.ErrorCollectionException
                | IllegalStateException e) {
            out.println("Failed: " + e.getMessage());
            return 1;
        }
    }

    /** Prints every name of a list cursor and closes it. */
    static void printCursor(Realm realm, String cursor, PrintStream out) throws Exception {
        Class<?>[] one = {String.class};
        try {
            while ((Boolean) call(realm, "haveCurrent", one, cursor)) {
                out.println(call(realm, "getCurrentName", one, cursor));
                call(realm, "advance", one, cursor);
            }
        } finally {
            call(realm, "close", one, cursor);
        }
    }
}
