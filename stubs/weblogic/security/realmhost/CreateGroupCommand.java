/*
 * Stand-in for the realm host's administration: "create-group GROUP [DESCRIPTION]" creates the
 * group in the first authentication provider that manages groups.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public class CreateGroupCommand implements RealmCommand {
    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 1 || args.length > 2) {
            out.println("usage: create-group GROUP [DESCRIPTION]");
            return 2;
        }
        return UserAdmin.report(out, () -> {
            UserAdmin.call(realm, "createGroup", new Class<?>[] {String.class, String.class},
                    args[0], args.length > 1 ? args[1] : null);
            out.println("Created group " + args[0]);
        });
    }
}
