/*
 * Stand-in for the realm host's administration: "list-members GROUP [WILDCARD]" prints the direct
 * members (users and groups) of the group, one a line.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public class ListMembersCommand implements RealmCommand {
    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 1) {
            out.println("usage: list-members GROUP [WILDCARD]");
            return 2;
        }
        return UserAdmin.report(out, () -> {
            String cursor = (String) UserAdmin.call(realm, "listGroupMembers", new Class<?>[] {String.class, String.class, int.class},
                    args[0], args.length > 1 ? args[1] : "*", 0);
            UserAdmin.printCursor(realm, cursor, out);
        });
    }
}
