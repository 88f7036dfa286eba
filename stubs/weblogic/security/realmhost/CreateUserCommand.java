/*
 * Stand-in for the realm host's administration: "create-user USER PASSWORD [DESCRIPTION]" creates
 * the user in the first authentication provider that manages users.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public class CreateUserCommand implements RealmCommand {
    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 2 || args.length > 3) {
            out.println("usage: create-user USER PASSWORD [DESCRIPTION]");
            return 2;
        }
        return UserAdmin.report(out, () -> {
            UserAdmin.call(realm, "createUser", new Class<?>[] {String.class, String.class, String.class},
                    args[0], args[1], args.length > 2 ? args[2] : null);
            out.println("Created user " + args[0]);
        });
    }
}
