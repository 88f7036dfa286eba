/*
 * Stand-in for the realm host's administration: "import-data FORMAT FILE [NAME=VALUE...]" has the
 * first provider that offers importData import its data (from FILE) in FORMAT, with the
 * constraints given (e.g. passwords=false).
 */
package weblogic.security.realmhost;

import java.io.PrintStream;
import java.util.Properties;

public class ImportDataCommand implements RealmCommand {
    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length < 2) {
            out.println("usage: import-data FORMAT FILE [NAME=VALUE...]");
            return 2;
        }
        Properties constraints = new Properties();
        for (int i = 2; i < args.length; i++) {
            constraints.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        return UserAdmin.report(out, () -> {
            UserAdmin.call(realm, "importData", new Class<?>[] {String.class, String.class, Properties.class}, args[0], args[1], constraints);
            out.println("Imported " + args[0] + " data from " + args[1]);
        });
    }
}
