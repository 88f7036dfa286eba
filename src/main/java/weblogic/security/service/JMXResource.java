package weblogic.security.service;

/**
 * An operation on a management bean: the operation, the application, the bean type and the
 * target (attribute or operation name).
 */
public class JMXResource extends ResourceBase {
    private static final String[] KEYS = {"operation", "application", "mbeanType", "target"};

    public JMXResource(String operation, String application, String mbeanType, String target) {
        // operation precedes application, so parents keep the operation and never become an
        // ApplicationResource.
        super("<jmx>", KEYS, new Object[] {operation, application, mbeanType, target});
    }

    protected ResourceBase make(Object[] v) {
        return new JMXResource((String) v[0], (String) v[1], (String) v[2], (String) v[3]);
    }
}
