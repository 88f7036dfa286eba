package weblogic.security.service;

/**
 * A call to a remote resource: the protocol, host, port, path and method.
 */
public class RemoteResource extends ResourceBase {
    private static final String[] KEYS = {"protocol", "remoteHost", "remotePort", "path", "method"};

    public RemoteResource(String protocol, String remoteHost, String remotePort, String path, String method) {
        // There is no application key, so the parent chain never reaches an ApplicationResource.
        super("<remote>", KEYS, new Object[] {protocol, remoteHost, remotePort, path, method});
    }

    protected ResourceBase make(Object[] v) {
        return new RemoteResource((String) v[0], (String) v[1], (String) v[2], (String) v[3], (String) v[4]);
    }
}
