package weblogic.security.spi;

/**
 * An auditing provider: the host writes every audit event to its channel.
 */
public interface AuditProviderV2 extends SecurityProvider {
    /**
     * The channel that receives every audit event the host writes.
     */
    AuditChannelV2 getAuditChannel();
}
