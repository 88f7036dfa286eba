/*
 * Stand-in for the realm host's administration: "list-users [WILDCARD]" prints the names of the
 * users matching the wildcard (default *), one a line.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public class ListUsersCommand implements RealmCommand {
    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        return UserAdmin.report(out, () -> {
            String cursor = (String) UserAdmin.call(realm, "listUsers", new Class<?>[] {String.class, int.class},
                    args.length > 0 ? args[0] : "*", 0);
            UserAdmin.printCursor(realm, cursor, out);
        });
    }
}
