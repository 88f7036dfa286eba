package weblogic.security.spi;

/**
 * Something a provider or the host reports to the auditing providers. Its toString() is the
 * event's text in the audit record.
 */
public interface AuditEvent {
    /**
     * The type text AuditBaseEventImpl writes as "<Event Type = TYPE>".
     */
    String getEventType();

    AuditSeverity getSeverity();

    /** The exception that made the action fail, or null. */
    Exception getFailureException();
}
