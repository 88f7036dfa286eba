package weblogic.security.spi;

/**
 * Lets a provider write an audit event to every auditing provider of the realm.
 */
public interface AuditorService {
    /**
     * The event's toString() becomes the record text each auditor writes.
     */
    void providerAuditWriteEvent(AuditEvent event);
}
