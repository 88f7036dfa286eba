package weblogic.sca.api;

/**
 * SCA Reference Processor interface
 * <p>
 * Methods on this interface are not dependent on any context back to the SCA components that
 * originated requests to create references. An implementation of this should understand that
 * a synchronicity-requirement cannot be relaxed easily and should be careful in managing
 * thread pools.
 * </p><p>
 * </p>
 */
public interface ScaReferenceProcessor extends ScaMessageProcessor
{
}
