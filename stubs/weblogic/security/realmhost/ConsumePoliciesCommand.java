/*
 * Stand-in for the realm host handing a policy collection to the policy consumers: "consume-policies
 * NAME VERSION TIMESTAMP RESOURCE ROLES [RESOURCE ROLES]..." asks each policy consumer of the realm
 * for a handler of the collection (none: it was consumed already), gives it each policy (ROLES
 * comma-separated; "unchecked" for an unchecked policy) and calls done().
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

import weblogic.security.spi.PolicyCollectionHandler;
import weblogic.security.spi.PolicyCollectionInfo;
import weblogic.security.spi.PolicyConsumerFactory;

public class ConsumePoliciesCommand implements RealmCommand {

    public int run(Realm realm, final String[] args, PrintStream out) throws Exception {
        if (args.length < 5 || args.length % 2 != 1) {
            out.println("usage: consume-policies NAME VERSION TIMESTAMP RESOURCE ROLES [RESOURCE ROLES]...");
            return 2;
        }
        PolicyCollectionInfo info = new PolicyCollectionInfo() {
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
        for (PolicyConsumerFactory f : realm.getProviders(PolicyConsumerFactory.class)) {
            try {
                PolicyCollectionHandler h = f.getPolicyConsumer().getPolicyCollectionHandler(info);
                if (h == null) {
                    out.println("Policy collection " + args[0] + " " + args[1] + " was consumed already");
                    continue;
                }
                for (int i = 3; i < args.length; i += 2) {
                    if (args[i + 1].equals("unchecked")) {
                        h.setUncheckedPolicy(AuthzSupport.resource(args[i]));
                    } else {
                        h.setPolicy(AuthzSupport.resource(args[i]), args[i + 1].split(","));
                    }
                }
                h.done();
                out.println("Consumed policy collection " + args[0] + " " + args[1]);
            } catch (Exception e) {
                out.println("Consuming policy collection " + args[0] + " failed: " + AuthzSupport.failure(e));
                return 1;
            }
        }
        return 0;
    }
}
