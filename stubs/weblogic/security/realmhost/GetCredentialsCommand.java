/*
 * Stand-in for the realm host's credential mapping: "get-credentials USER RESOURCE [TYPE]" (see
 * GetCredentialCommand), the initiator being a Subject that holds the user.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public class GetCredentialsCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        return GetCredentialCommand.run(realm, args, out, true);
    }
}
