/*
 * Stand-in for the realm host's management call of a listing read through getters:
 * "cursor OPERATION [ARGS...] -- GETTER..." calls a list operation of a provider's configuration
 * bean (the first bean that has it; it gives a cursor), walks the cursor (haveCurrent, advance,
 * close) and prints, for each element, what each getter gives for the cursor (e.g.
 * getCurrentMappingWLSUserName), tab-separated.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;

public class CursorCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        int sep = Arrays.asList(args).indexOf("--");
        if (sep < 1 || sep == args.length - 1) {
            out.println("usage: cursor OPERATION [ARGS...] -- GETTER...");
            return 2;
        }
        Object[] bm = AuthzSupport.beanMethod(realm, args[0], sep - 1);
        if (bm == null) {
            out.println("No provider bean has an operation " + args[0] + " of " + (sep - 1) + " arguments");
            return 2;
        }
        Object bean = bm[0];
        Method m = (Method) bm[1];
        Object[] values = new Object[sep - 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = AuthzSupport.value(m.getParameterTypes()[i], args[i + 1]);
        }
        try {
            String cursor = (String) m.invoke(bean, values);
            Class<?> c = bean.getClass();
            int count = 0;
            while ((Boolean) c.getMethod("haveCurrent", String.class).invoke(bean, cursor)) {
                StringBuilder line = new StringBuilder();
                for (int i = sep + 1; i < args.length; i++) {
                    line.append(i == sep + 1 ? "" : "\t").append(c.getMethod(args[i], String.class).invoke(bean, cursor));
                }
                out.println(line);
                count++;
                c.getMethod("advance", String.class).invoke(bean, cursor);
            }
            c.getMethod("close", String.class).invoke(bean, cursor);
            out.println(count + " found");
            return 0;
        } catch (Exception e) {
            out.println(args[0] + " failed: " + AuthzSupport.failure(e));
            return 1;
        }
    }
}
