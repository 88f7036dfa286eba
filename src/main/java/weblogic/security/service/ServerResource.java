/*
 * Names a server life-cycle resource by application, server and action, handing the "<svr>" type
 * and the values in KEYS order to ResourceBase; make rebuilds one from such values.
 */
package weblogic.security.service;

/**
 * A server and the life-cycle action on it.
 */
public class ServerResource extends ResourceBase {
    private static final String[] KEYS = {"application", "server", "action"};

    public ServerResource(String application, String server, String action) {
        super("<svr>", KEYS, new Object[] {application, server, action});
    }

    protected ResourceBase make(Object[] v) {
        return new ServerResource((String) v[0], (String) v[1], (String) v[2]);
    }
}
