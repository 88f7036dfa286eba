/*
 * Stand-in for the realm host's administration: "export-data FORMAT FILE [NAME=VALUE...]" has the
 * first provider that offers exportData export its data (to FILE) in FORMAT, with the
 * constraints given (e.g. passwords=false).
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.util.Properties;

public class ExportDataCommand implements RealmCommand {
    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 2) {
            out.println("usage: export-data FORMAT FILE [NAME=VALUE...]");
            return 2;
        }
        Properties constraints = new Properties();
        for (int i = 2; i < args.length; i++) {
            constraints.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        return UserAdmin.report(out, () -> {
            UserAdmin.call(realm, "exportData", new Class<?>[] {String.class, String.class, Properties.class}, args[0], args[1], constraints);
            out.println("Exported " + args[0] + " data to " + args[1]);
        });
    }
}
