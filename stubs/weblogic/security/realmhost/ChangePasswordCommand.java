/*
 * Stand-in for the realm host's administration: "change-password USER OLD NEW" changes the user's
 * password after checking the old one.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public class ChangePasswordCommand implements RealmCommand {
    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length != 3) {
            out.println("usage: change-password USER OLD_PASSWORD NEW_PASSWORD");
            return 2;
        }
        return UserAdmin.report(out, () -> {
            UserAdmin.call(realm, "changeUserPassword", new Class<?>[] {String.class, String.class, String.class},
                    args[0], args[1], args[2]);
            out.println("Changed the password of " + args[0]);
        });
    }
}
