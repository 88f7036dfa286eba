package weblogic.security.spi;

/**
 * A provider that consumes policy collections.
 */
public interface PolicyConsumerFactory {
    /**
     * The consumer that takes the policy collections the host hands out.
     */
    PolicyConsumer getPolicyConsumer();
}
