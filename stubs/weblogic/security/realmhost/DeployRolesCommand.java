/*
 * Stand-in for the realm host's deployment of an application's roles: "deploy-roles APP RESOURCE
 * ROLE NAMES [RESOURCE ROLE NAMES]..." runs startDeployRoles, deployRole for each role (NAMES:
 * the users and groups that hold it, comma-separated) and endDeployRoles on each deployable role
 * provider of the realm.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

import weblogic.security.spi.DeployRoleHandle;
import weblogic.security.spi.DeployableRoleProviderV2;

public class DeployRolesCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 4 || args.length % 3 != 1) {
            out.println("usage: deploy-roles APP RESOURCE ROLE NAMES [RESOURCE ROLE NAMES]...");
            return 2;
        }
        for (DeployableRoleProviderV2 p : realm.getProviders(DeployableRoleProviderV2.class)) {
            try {
                DeployRoleHandle handle = p.startDeployRoles(AuthzSupport.application(args[0]));
                for (int i = 1; i < args.length; i += 3) {
                    p.deployRole(handle, AuthzSupport.resource(args[i]), args[i + 1], args[i + 2].split(","));
                }
                p.endDeployRoles(handle);
                out.println("Deployed the roles of " + args[0] + " to " + p.getDescription());
            } catch (Exception e) {
                out.println("Deployment of the roles of " + args[0] + " failed: " + AuthzSupport.failure(e));
                return 1;
            }
        }
        return 0;
    }
}
