package weblogic.security.spi;

/**
 * The audit channel of an AuditProviderV2.
 */
public interface AuditChannelV2 extends AuditChannel {
}
