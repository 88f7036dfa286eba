package weblogic.sca.api;

import java.lang.reflect.Method;

/**
 * SCA Message Processor interface
 * <p>
 * Given an SCA Component Token, the SCA Message Processor can process service calls made
 * to an SCA Component. In terms of actual code, these token values result as an outline
 * indicating which deployment context the code should run in. When the component token is
 * not present (e.g., reference invocations), the SCA Message Processor is expected to assume
 * an arbitrary element of token set to prevent coupling among references, which allows for
 * round-robin and other load-balacing ideas. The validation of the solidity of the owning
 * component is expected to be a responsibility of the implementor of this interface only.
 * </p>
 * <p>
 * The methods in this interface are not re-entrant per se: the caller can call again without waiting
 * for a previous result to return, however there is a risk of pile-up and the implementation is not
 * responsible for it.
 * </p>
 * <p>
 * The methods provided by this interface do not indicate Exceptions thrown by any of
 * the runtime classes. It is the responsibility of the implementation class to catch
 * these exceptions and throw back the exception captured throgh this class's ScaException.
 * Similarly, if the caught exception is not an instance of ScaException, the throwing
 * class should wrap it into a new ScaException and throw that exception.
 * </p>
 */
public interface ScaMessageProcessor 
{

    /**
     * Invokes the specified operation on the specified service with the specified parameters using
     * the context conditions provided
     * @param component the component context in which this method is invoked
     * @param svcName the name of the service whose method is being invoked
     * @param operation the Java method from the interface of the referenced service
     * @param msg the parameter vector
     * @param context context from calling system
     * @return the result value, boxed into a vector
     * @throws ScaException if errors are encountered
     */
    public ScaMessage<Object> invoke(ScaComponentToken component, String svcName, Method operation, ScaMessage<Object> msg, Object context) throws ScaException;
    
    /**
     * Performs fire-and-forget invocation of specified operation on the specified service with the
     * specified parameters while using the context conditions provided
     * @param component the component context in which this method is invoked
     * @param svcName the name of the service whose method is being invoked
     * @param operation the Java method from the interface of the referenced service.
     * @param msg the parameter vector
     * @param context context from calling system
     * @throws ScaException if errors are encountered
     */
    public void post(ScaComponentToken component, String svcName, Method operation, ScaMessage<Object> msg, Object context) throws ScaException;
    
}
