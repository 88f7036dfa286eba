package weblogic.security.utils;

import weblogic.security.spi.AuditEvent;
import weblogic.security.spi.AuditSeverity;

/**
 * Base of the providers' audit events: the event type, severity and failure, written as
 * "<Event Type = TYPE><Severity = SEVERITY>..." with the attributes of the subclasses after them
 * (the auditor writes the failure).
 */
public class AuditBaseEventImpl implements AuditEvent {
    private final AuditSeverity severity;
    private final String eventType;
    /**
     * Not final: it is set after construction and is never part of toString().
     */
    private Exception failureException;

    public AuditBaseEventImpl(AuditSeverity severity, String eventType) {
        this.severity = severity;
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public AuditSeverity getSeverity() {
        return severity;
    }

    public Exception getFailureException() {
        return failureException;
    }

    public void setFailureException(Exception failureException) {
        this.failureException = failureException;
    }

    /** Adds the event's attributes; subclasses add theirs after calling this. */
    protected void writeAttributes(StringBuffer buf) {
        // For example, severity FAILURE and type "T" give "<Event Type = T><Severity = FAILURE>";
        // a null type appends "null".
        buf.append("<Event Type = ").append(eventType).append(">");
        // The severity appends through its toString(), which is its name.
        buf.append("<Severity = ").append(severity).append(">");
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Subclass overrides run here, so their attributes follow the base ones.
        writeAttributes(buf);
        return buf.toString();
    }
}
