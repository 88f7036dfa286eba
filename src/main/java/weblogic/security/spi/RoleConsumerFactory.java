package weblogic.security.spi;

/**
 * A provider that consumes role collections.
 */
public interface RoleConsumerFactory {
    /**
     * The consumer that takes the role collections the host hands out.
     */
    RoleConsumer getRoleConsumer();
}
