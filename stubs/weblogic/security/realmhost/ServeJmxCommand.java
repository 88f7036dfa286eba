/*
 * Stand-in for the realm host's management server: "serve-jmx PORT USER PASSWORD" serves the
 * realm's domain, realm and provider beans from the edit MBean server stand-in (EditMBeanServer)
 * on the loopback address at PORT (a t3://127.0.0.1:PORT client reaches it), until the host's
 * standard input ends.
 */
package weblogic.security.realmhost;

import java.io.PrintStream;

public class ServeJmxCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length != 3) {
            out.println("usage: serve-jmx PORT USER PASSWORD");
            return 2;
        }
        EditMBeanServer server = new EditMBeanServer();
        int port = server.start(realm, Integer.parseInt(args[0]), args[1], args[2]);
        out.println("Serving the edit MBean server at t3://127.0.0.1:" + port + " (end standard input to stop)");
        out.flush();
        try {
            while (System.in.read() >= 0) {
                // serve until standard input ends
            }
        } finally {
            server.stop();
        }
        return 0;
    }
}
