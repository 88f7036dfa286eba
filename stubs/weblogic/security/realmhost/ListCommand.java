/*
 * Stand-in for the realm host's management layer: "list PROVIDER OPERATION [ARGS...] -- GETTER..."
 * calls a list operation of a provider's configuration bean, then walks the cursor it returns
 * (haveCurrent, advance, close) and prints, for each element, what each getter gives for the
 * cursor (e.g. getCurrentMappingWLSUserName), tab-separated.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import weblogic.management.security.ProviderMBean;

public class ListCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        List<String> all = Arrays.asList(args);
        int sep = all.indexOf("--");
        if (args.length < 2 || sep < 2 || sep == args.length - 1) {
            out.println("usage: list PROVIDER OPERATION [ARGS...] -- GETTER...");
            return 2;
        }
        ProviderMBean bean = InvokeCommand.bean(realm, args[0]);
        if (bean == null) {
            out.println("No provider named " + args[0]);
            return 2;
        }
        try {
            String cursor = (String) InvokeCommand.invoke(bean, args[1], Arrays.copyOfRange(args, 2, sep));
            int count = 0;
            while ((Boolean) InvokeCommand.invoke(bean, "haveCurrent", new String[] {cursor})) {
                StringBuilder line = new StringBuilder();
                for (int i = sep + 1; i < args.length; i++) {
                    line.append(i == sep + 1 ? "" : "\t")
                            .append(InvokeCommand.invoke(bean, args[i], new String[] {cursor}));
                }
                out.println(line);
                count++;
                InvokeCommand.invoke(bean, "advance", new String[] {cursor});
            }
            InvokeCommand.invoke(bean, "close", new String[] {cursor});
            out.println(count + " found");
            return 0;
        } catch (InvocationTargetException e) {
            out.println(args[1] + " failed: " + e.getCause());
            return 1;
        }
    }
}
