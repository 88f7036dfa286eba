/*
 * Stand-in for the realm host's role mapping: "get-roles USER PASSWORD RESOURCE" logs the user in
 * (as the login command does) and prints the roles the realm's role mappers give the subject on
 * the resource (getRoles).
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.util.Map;
import java.util.TreeSet;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class GetRolesCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length != 3) {
            out.println("usage: get-roles USER PASSWORD RESOURCE");
            return 2;
        }
        Subject subject;
        try {
            subject = LoginCommand.login(realm, args[0], args[1]);
        } catch (LoginException e) {
            out.println("Login failed for " + args[0] + ": " + e.getMessage());
            return 1;
        }
        Map roles = AuthzSupport.roles(realm, subject, AuthzSupport.resource(args[2]));
        out.println("Roles of " + args[0] + " on " + args[2] + ": " + new TreeSet(roles.keySet()));
        return 0;
    }
}
