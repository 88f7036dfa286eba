package weblogic.sca.api;

/**
 * SCA Component Token interface
 * <p>
 * An SCA Component Token is an opaque handle that is passed to the extension implementers
 * to delineate the context in which a particular piece of code is being invoked. The implementers
 * of this interface are requested to provide a meaningful implementation of hashCode() and equals()
 * <p>
 * @see ScaService
 */

public interface ScaComponentToken
{
    //Note: Do NOT extend this interface or assume any useful behavior
}
