package weblogic.security.providers.authorization;

import weblogic.security.spi.AuditSeverity;

/**
 * The audit event of a change to a role: the XACML provider's role event, without a subject.
 */
public class AuditRoleEventImpl extends weblogic.security.providers.xacml.authorization.AuditRoleEventImpl {

    public AuditRoleEventImpl(AuditSeverity severity, String eventType, String resourceId, String roleName,
            String policy) {
        // Passes null as the subject; the other arguments go to the XACML event unchanged.
        super(severity, eventType, resourceId, roleName, policy, null);
    }
}
