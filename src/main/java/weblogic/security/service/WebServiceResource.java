/*
 * Names a web service operation by application, context path, service, method and parameter
 * signature, handing the "<webservices>" type and the values in KEYS order to ResourceBase; make
 * rebuilds one from such values.
 */
package weblogic.security.service;

/**
 * An operation of a web service (with its parameter types).
 */
public class WebServiceResource extends ResourceBase {
    private static final String[] KEYS = {"application", "contextPath", "webService", "method", "signature"};

    public WebServiceResource(String application, String contextPath, String webService, String method, String[] signature) {
        super("<webservices>", KEYS, new Object[] {application, contextPath, webService, method, signature});
    }

    protected ResourceBase make(Object[] v) {
        return new WebServiceResource((String) v[0], (String) v[1], (String) v[2], (String) v[3], (String[]) v[4]);
    }

    /**
     * Index 4, the signature, is the only String[] value of this resource.
     */
    protected boolean isArrayKey(int index) {
        return index == 4;
    }
}
