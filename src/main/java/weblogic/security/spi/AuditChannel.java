package weblogic.security.spi;

/**
 * Where an auditing provider takes audit events in.
 */
public interface AuditChannel {
    /**
     * The event's toString() is the text of its audit record.
     */
    void writeEvent(AuditEvent event);
}
