/*
 * Stand-in for the realm host's management call of a listing: "list OPERATION [ARGS...]" calls a
 * list operation of a provider's configuration bean (listAllPolicies, listRoles,
 * listRolesByApplication...; it gives a cursor), then reads the cursor to its end (haveCurrent,
 * getCurrentProperties, advance) and closes it, printing each row.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.lang.reflect.Method;

public class ListCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 1) {
            out.println("usage: list OPERATION [ARGS...]");
            return 2;
        }
        int n = args.length - 1;
        Object[] bm = AuthzSupport.beanMethod(realm, args[0], n);
        if (bm == null) {
            out.println("No provider bean has an operation " + args[0] + " of " + n + " arguments");
            return 2;
        }
        Object bean = bm[0];
        Method m = (Method) bm[1];
        Object[] values = new Object[n];
        for (int i = 0; i < n; i++) {
            values[i] = AuthzSupport.value(m.getParameterTypes()[i], args[i + 1]);
        }
        String cursor;
        try {
            cursor = (String) m.invoke(bean, values);
        } catch (Exception e) {
            out.println(args[0] + " failed: " + AuthzSupport.failure(e));
            return 1;
        }
        Class<?> c = bean.getClass();
        Method have = c.getMethod("haveCurrent", String.class);
        Method current = c.getMethod("getCurrentProperties", String.class);
        Method advance = c.getMethod("advance", String.class);
        int rows = 0;
        while ((Boolean) have.invoke(bean, cursor)) {
            out.println("[" + (++rows) + "]");
            AuthzSupport.print(out, current.invoke(bean, cursor));
            advance.invoke(bean, cursor);
        }
        c.getMethod("close", String.class).invoke(bean, cursor);
        out.println(rows + " row(s)");
        return 0;
    }
}
