package weblogic.security.service;

/**
 * A URL of a web application: context path, URI, HTTP method and transport.
 */
public class URLResource extends ResourceBase {
    private static final String[] KEYS = {"application", "contextPath", "uri", "httpMethod", "transportType"};

    public URLResource(String application, String contextPath, String uri, String httpMethod, String transportType) {
        super("<url>", KEYS, new Object[] {application, contextPath, uri, httpMethod, transportType});
    }

    protected ResourceBase make(Object[] v) {
        // Parents drop transportType, httpMethod, uri and contextPath in turn, then reach the
        // ApplicationResource.
        return new URLResource((String) v[0], (String) v[1], (String) v[2], (String) v[3], (String) v[4]);
    }
}
