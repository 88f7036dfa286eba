/*
 * Stand-in for the realm host's administration: "add-member GROUP MEMBER" makes the user or group
 * MEMBER a member of GROUP.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public class AddMemberCommand implements RealmCommand {
    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length != 2) {
            out.println("usage: add-member GROUP MEMBER");
            return 2;
        }
        return UserAdmin.report(out, () -> {
            UserAdmin.call(realm, "addMemberToGroup", new Class<?>[] {String.class, String.class}, args[0], args[1]);
            out.println("Added " + args[1] + " to " + args[0]);
        });
    }
}
