/*
 * Stand-in for the realm host's deployment of an application's policies: "deploy-policies APP
 * RESOURCE ROLES [RESOURCE ROLES]..." runs startDeployPolicies, deployPolicy for each resource
 * (ROLES comma-separated; "unchecked" and "excluded" deploy those policies) and
 * endDeployPolicies on each deployable authorization provider of the realm. Policies of the
 * application that the deployment no longer holds are removed by the provider.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

import weblogic.security.spi.DeployPolicyHandle;
import weblogic.security.spi.DeployableAuthorizationProviderV2;
import weblogic.security.spi.Resource;

public class DeployPoliciesCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 3 || args.length % 2 != 1) {
            out.println("usage: deploy-policies APP RESOURCE ROLES [RESOURCE ROLES]...");
            return 2;
        }
        for (DeployableAuthorizationProviderV2 p : realm.getProviders(DeployableAuthorizationProviderV2.class)) {
            try {
                DeployPolicyHandle handle = p.startDeployPolicies(AuthzSupport.application(args[0]));
                for (int i = 1; i < args.length; i += 2) {
                    Resource resource = AuthzSupport.resource(args[i]);
                    if (args[i + 1].equals("unchecked")) {
                        p.deployUncheckedPolicy(handle, resource);
                    } else if (args[i + 1].equals("excluded")) {
                        p.deployExcludedPolicy(handle, resource);
                    } else {
                        p.deployPolicy(handle, resource, args[i + 1].split(","));
                    }
                }
                p.endDeployPolicies(handle);
                out.println("Deployed the policies of " + args[0] + " to " + p.getDescription());
            } catch (Exception e) {
                out.println("Deployment of the policies of " + args[0] + " failed: " + AuthzSupport.failure(e));
                return 1;
            }
        }
        return 0;
    }
}
