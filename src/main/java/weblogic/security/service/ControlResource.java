/*
 * Identifies a method of an application control, type <control>; clearing the method gives the
 * control as parent, and clearing that gives the ApplicationResource.
 */
package weblogic.security.service;

/**
 * A method of a control of an application.
 */
public class ControlResource extends ResourceBase {
    private static final String[] KEYS = {"application", "control", "method"};

    public ControlResource(String application, String control, String method) {
        super("<control>", KEYS, new Object[] {application, control, method});
    }

    protected ResourceBase make(Object[] v) {
        return new ControlResource((String) v[0], (String) v[1], (String) v[2]);
    }
}
