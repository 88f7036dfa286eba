/*
 * Stand-in for the realm host's management call: "invoke OPERATION [ARGS...]" calls an operation
 * of a provider's configuration bean (the first bean of the realm that has it with that many
 * arguments; "-" for a null argument, arrays comma-separated, properties NAME=VALUE,...) and prints
 * its result or failure.
 * E.g. invoke createPolicy "type=<app>, application=shop" "Grp(staff)".
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;

public class InvokeCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 1) {
            out.println("usage: invoke OPERATION [ARGS...]");
            return 2;
        }
        int n = args.length - 1;
        Object[] bm = AuthzSupport.beanMethod(realm, args[0], n);
        if (bm == null) {
            out.println("No provider bean has an operation " + args[0] + " of " + n + " arguments");
            return 2;
        }
        Method m = (Method) bm[1];
        Object[] values = new Object[n];
        for (int i = 0; i < n; i++) {
            values[i] = AuthzSupport.value(m.getParameterTypes()[i], args[i + 1]);
        }
        try {
            Object result = m.invoke(bm[0], values);
            out.println(args[0] + Arrays.toString(Arrays.copyOfRange(args, 1, args.length)) + ": done");
            AuthzSupport.print(out, result);
            return 0;
        } catch (Exception e) {
            out.println(args[0] + " failed: " + AuthzSupport.failure(e));
            return 1;
        }
    }
}
