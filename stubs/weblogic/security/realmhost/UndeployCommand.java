/*
 * Stand-in for the realm host's removal of an application: "undeploy APP" runs
 * deleteApplicationPolicies on each deployable authorization provider and deleteApplicationRoles
 * on each deployable role provider of the realm.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

import weblogic.security.spi.DeployableAuthorizationProviderV2;
import weblogic.security.spi.DeployableRoleProviderV2;

public class UndeployCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length != 1) {
            out.println("usage: undeploy APP");
            return 2;
        }
        try {
            for (DeployableAuthorizationProviderV2 p : realm.getProviders(DeployableAuthorizationProviderV2.class)) {
                p.deleteApplicationPolicies(AuthzSupport.application(args[0]));
            }
            for (DeployableRoleProviderV2 p : realm.getProviders(DeployableRoleProviderV2.class)) {
                p.deleteApplicationRoles(AuthzSupport.application(args[0]));
            }
        } catch (Exception e) {
            out.println("Undeployment of " + args[0] + " failed: " + AuthzSupport.failure(e));
            return 1;
        }
        out.println("Removed the policies and roles of " + args[0]);
        return 0;
    }
}
