/*
 * Stand-in for the realm host's handling of application versions (as its deployment layer makes
 * it): "app-version create APP#VERSION SOURCE_APP_ID" has each versionable application provider of
 * the realm copy the source's data to the new version, "app-version delete APP#VERSION" delete a
 * version's data and "app-version delete-application APP" an application's; prints what each
 * provider did or its refusal.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.util.List;

import weblogic.security.spi.SecurityProvider;
import weblogic.security.spi.VersionableApplicationProvider;

public class AppVersionCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        boolean create = args.length == 3 && "create".equals(args[0]);
        if (!create && !(args.length == 2 && ("delete".equals(args[0]) || "delete-application".equals(args[0])))) {
            out.println("usage: app-version create APP#VERSION SOURCE_APP_ID | delete APP#VERSION | delete-application APP");
            return 2;
        }
        List<VersionableApplicationProvider> providers = realm.getProviders(VersionableApplicationProvider.class);
        if (providers.isEmpty()) {
            out.println("The realm has no versionable application provider");
            return 2;
        }
        int status = 0;
        for (VersionableApplicationProvider p : providers) {
            String name = realm.getBean((SecurityProvider) p).getName();
            try {
                if (create) {
                    p.createApplicationVersion(args[1], args[2]);
                    out.println(name + ": created " + args[1] + " from " + args[2]);
                } else if ("delete".equals(args[0])) {
                    p.deleteApplicationVersion(args[1]);
                    out.println(name + ": deleted version " + args[1]);
                } else {
                    p.deleteApplication(args[1]);
                    out.println(name + ": deleted application " + args[1]);
                }
            } catch (Exception e) {
                out.println(name + ": refused: " + AuthzSupport.failure(e));
                status = 1;
            }
        }
        return status;
    }
}
