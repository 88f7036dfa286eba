/*
 * Stand-in for the realm host handing a role collection to the role consumers: "consume-roles
 * NAME VERSION TIMESTAMP RESOURCE ROLE NAMES [RESOURCE ROLE NAMES]..." asks each role consumer of
 * the realm for a handler of the collection (none: it was consumed already), gives it each role
 * (NAMES: users and groups, comma-separated) and calls done().
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

import weblogic.security.spi.RoleCollectionHandler;
import weblogic.security.spi.RoleCollectionInfo;
import weblogic.security.spi.RoleConsumerFactory;

public class ConsumeRolesCommand implements RealmCommand {

    public int run(Realm realm, final String[] args, PrintStream out) throws Exception {
        if (args.length < 6 || args.length % 3 != 0) {
            out.println("usage: consume-roles NAME VERSION TIMESTAMP RESOURCE ROLE NAMES [RESOURCE ROLE NAMES]...");
            return 2;
        }
        RoleCollectionInfo info = new RoleCollectionInfo() {
            public String getName() {
                return args[0];
            }

            public String getVersion() {
                return args[1];
            }

            public String getTimestamp() {
                return args[2];
            }
        };
        for (RoleConsumerFactory f : realm.getProviders(RoleConsumerFactory.class)) {
            try {
                RoleCollectionHandler h = f.getRoleConsumer().getRoleCollectionHandler(info);
                if (h == null) {
                    out.println("Role collection " + args[0] + " " + args[1] + " was consumed already");
                    continue;
                }
                for (int i = 3; i < args.length; i += 3) {
                    h.setRole(AuthzSupport.resource(args[i]), args[i + 1], args[i + 2].split(","));
                }
                h.done();
                out.println("Consumed role collection " + args[0] + " " + args[1]);
            } catch (Exception e) {
                out.println("Consuming role collection " + args[0] + " failed: " + AuthzSupport.failure(e));
                return 1;
            }
        }
        return 0;
    }
}
