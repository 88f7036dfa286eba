/*
 * Stand-in for the realm host (the server that loads the security providers): loads a realm file,
 * starts its providers and runs one command.
 *
 *   java -cp CP weblogic.security.realmhost.RealmHost REALM_FILE COMMAND [ARGS...]
 */
package weblogic.security.realmhost;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;

public class RealmHost {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: RealmHost REALM_FILE COMMAND [ARGS...]");
            System.exit(2);
        }
        System.exit(run(new File(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length), System.out));
    }

    /** Loads the realm, runs the command, shuts the realm down; returns the command's status. */
    public static int run(File realmFile, String command, String[] args, PrintStream out) throws Exception {
        RealmCommand cmd = command(command);
        if (cmd == null) {
            out.println("Unknown command: " + command);
            return 2;
        }
        Realm realm = Realm.load(realmFile);
        try {
            return cmd.run(realm, args, out);
        } finally {
            realm.shutdown();
        }
    }

    /** The command class named after the command ("list-users" -> ListUsersCommand), or null. */
    static RealmCommand command(String name) throws ReflectiveOperationException {
        StringBuilder cls = new StringBuilder(RealmHost.class.getPackage().getName()).append('.');
        for (String word : name.split("-")) {
            if (word.length() > 0) {
                cls.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
        }
        cls.append("Command");
        try {
            return (RealmCommand) Class.forName(cls.toString()).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
