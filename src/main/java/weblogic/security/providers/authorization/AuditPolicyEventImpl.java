package weblogic.security.providers.authorization;

import weblogic.security.spi.AuditSeverity;

/**
 * The audit event of a change to an authorization policy: the XACML provider's policy event,
 * without a subject.
 */
public class AuditPolicyEventImpl extends weblogic.security.providers.xacml.authorization.AuditPolicyEventImpl {

    public AuditPolicyEventImpl(AuditSeverity severity, String eventType, String resourceId, String policy) {
        // Passes null as the subject; the other arguments go to the XACML event unchanged.
        super(severity, eventType, resourceId, policy, null);
    }
}
