/*
 * Identifies an EJB method by application, module, bean, method, interface and parameter types,
 * type <ejb>; the signature prints in the id as {a,b}.
 */
package weblogic.security.service;

/**
 * An EJB method (with its interface and parameter types) of an application module.
 */
public class EJBResource extends ResourceBase {
    private static final String[] KEYS = {"application", "module", "ejb", "method", "methodInterface", "signature"};

    public EJBResource(String application, String module, String ejb, String method, String methodInterface, String[] signature) {
        super("<ejb>", KEYS, new Object[] {application, module, ejb, method, methodInterface, signature});
    }

    protected ResourceBase make(Object[] v) {
        return new EJBResource((String) v[0], (String) v[1], (String) v[2], (String) v[3], (String) v[4], (String[]) v[5]);
    }

    /**
     * Marks signature, index 5, as the only String array key, so getFieldType reports
     * STRING_ARRAY; must match the cast in make.
     */
    protected boolean isArrayKey(int index) {
        return index == 5;
    }
}
