/*
 * Identifies an EIS adapter of an application module, type <eis>; its parents drop eis, then
 * module, ending at the application's ApplicationResource.
 */
package weblogic.security.service;

/**
 * An enterprise information system adapter of an application module.
 */
public class EISResource extends ResourceBase {
    private static final String[] KEYS = {"application", "module", "eis"};

    public EISResource(String application, String module, String eis) {
        super("<eis>", KEYS, new Object[] {application, module, eis});
    }

    protected ResourceBase make(Object[] v) {
        return new EISResource((String) v[0], (String) v[1], (String) v[2]);
    }
}
