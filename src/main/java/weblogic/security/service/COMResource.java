/*
 * Identifies a COM class of an application as a ResourceBase of type <com>; make rebuilds it from
 * values in KEYS order, as getParentResource needs.
 */
package weblogic.security.service;

/**
 * A COM object class of an application.
 */
public class COMResource extends ResourceBase {
    private static final String[] KEYS = {"application", "class"};

    public COMResource(String application, String className) {
        super("<com>", KEYS, new Object[] {application, className});
    }

    protected ResourceBase make(Object[] v) {
        return new COMResource((String) v[0], (String) v[1]);
    }
}
