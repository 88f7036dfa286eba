/*
 * Stand-in for the realm host's audit events: what the host reports of the actions it performs.
 */
package weblogic.security.realmhost;

import weblogic.security.spi.AuditEvent;
import weblogic.security.spi.AuditSeverity;

public class HostAuditEvent implements AuditEvent {
    private final String type;
    private final AuditSeverity severity;
    private final String text;
    private final Exception failure;

    public HostAuditEvent(String type, AuditSeverity severity, String text, Exception failure) {
        this.type = type;
        this.severity = severity;
        this.text = text;
        this.failure = failure;
    }

    public String getEventType() {
        return type;
    }

    public AuditSeverity getSeverity() {
        return severity;
    }

    public Exception getFailureException() {
        return failure;
    }

    public String toString() {
        return text;
    }
}
