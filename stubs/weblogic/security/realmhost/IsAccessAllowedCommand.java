/*
 * Stand-in for the realm host's access decision: "is-access-allowed USER PASSWORD RESOURCE" logs
 * the user in, gets the subject's roles on the resource from the role mappers, and asks each
 * authorization provider's access decision (isAccessAllowed, direction ONCE). It prints each
 * provider's result and the host's verdict: denied if any provider denies, else allowed if one
 * permits, else (all abstain) denied.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.util.Map;
import java.util.TreeSet;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import weblogic.security.spi.AuthorizationProvider;
import weblogic.security.spi.Direction;
import weblogic.security.spi.Resource;
import weblogic.security.spi.Result;

public class IsAccessAllowedCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length != 3) {
            out.println("usage: is-access-allowed USER PASSWORD RESOURCE");
            return 2;
        }
        Subject subject;
        try {
            subject = LoginCommand.login(realm, args[0], args[1]);
        } catch (LoginException e) {
            out.println("Login failed for " + args[0] + ": " + e.getMessage());
            return 1;
        }
        Resource resource = AuthzSupport.resource(args[2]);
        Map roles = AuthzSupport.roles(realm, subject, resource);
        out.println("Roles: " + new TreeSet(roles.keySet()));
        boolean permit = false;
        boolean deny = false;
        for (AuthorizationProvider p : realm.getProviders(AuthorizationProvider.class)) {
            Result r = p.getAccessDecision().isAccessAllowed(subject, roles, resource, null, Direction.ONCE);
            out.println(p.getDescription() + ": " + r);
            permit |= r == Result.PERMIT;
            deny |= r == Result.DENY;
        }
        boolean allowed = permit && !deny;
        out.println("Access " + (allowed ? "allowed" : "denied") + " for " + args[0] + " on " + args[2]);
        return allowed ? 0 : 1;
    }
}
