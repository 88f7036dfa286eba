/*
 * Identifies an action on a JMS destination in an application module, type <jms>. Unset trailing
 * keys are skipped, so (app, null, null, null, null) has the ApplicationResource as its parent.
 */
package weblogic.security.service;

/**
 * A JMS destination and the action on it.
 */
public class JMSResource extends ResourceBase {
    private static final String[] KEYS = {"application", "module", "destinationType", "resource", "action"};

    public JMSResource(String application, String module, String destinationType, String resource, String action) {
        super("<jms>", KEYS, new Object[] {application, module, destinationType, resource, action});
    }

    protected ResourceBase make(Object[] v) {
        return new JMSResource((String) v[0], (String) v[1], (String) v[2], (String) v[3], (String) v[4]);
    }
}
