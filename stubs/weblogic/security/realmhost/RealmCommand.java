/*
 * Stand-in for the realm host (the server that loads the security providers): one command of the
 * host's command line. The command NAME is the class weblogic.security.realmhost.<Name>Command,
 * where <Name> is NAME with each dash-separated word capitalized ("login" -> LoginCommand,
 * "list-users" -> ListUsersCommand); each part adds its commands as such classes.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public interface RealmCommand {
    /** Runs the command against the loaded realm; returns the exit status (0 = success). */
    int run(Realm realm, String[] args, PrintStream out) throws Exception;
}
