package weblogic.sca.api;

import java.lang.reflect.Method;

/**
 * SCA Generic Binding Component
 * <p>
 * The SCA Binding Component Manager uses this interface to communicate requests concerning
 * processing of services or references associated with a particular binding to a SCA Binding
 * Component. The invocation of methods on this interface by the SCA Binding Component Manager
 * are associated with a specific SCA Component Context, denoted by an opaque SCA Component
 * Token. The binding component implementation should treat this token as atomic and only
 * valid as an argument for invocation of methods of this interface. A binding component
 * implementation does not have an obligation to remember tokens once the relevant methods
 * have been invoked.
 * </p>
 */
public interface ScaBindingComponent extends ScaBindingParseListener
{
    /**
     * Informs the binding extension of the SCA Container in which it is
     * running
     * @param container the Container
     */
    public void setContainer(ScaContainer container);
    
    /**
     * Starts the exposure of a service for use by external clients.
     * This may be as simple as modifying back-end router configuration
     * or as complex as dynamically conjuring up deployment descriptors
     * and deploying an enterprise application
     * @param component the component context in which this method is invoked
     * @param serviceName the name of the service
     * @param intf the Java interface of the service
     * @param model the SCA Binding Model for this binding
     * @throws ScaException if errors are encountered
     */
    public void exposeService(ScaComponentToken component, String serviceName, Class intf, ScaBindingModel model) throws ScaException;
        
    /**
     * Revokes services for the purpose of later redeployment. This revocation
     * need not be permanent
     * @param component The component context in which this method is invoked
     * @throws ScaException if errors are encountered
     */
    public void revokeServices(ScaComponentToken component) throws ScaException;
    
    /**
     * Send a message out to the external service. If the expected return value of the method
     * invoked on the service is non-void, then this method will expect and process an incoming
     * response, else the implementation can assume that this is fire-and-forget asynchronous
     * function call
     * @param operation the Java method from the interface of the referenced service
     * @param msg the parameter vector
     * @param model the SCA Binding Model for this binding
     * @return the result value, boxed into a vector
     * @throws ScaException if errors are encountered
     */
    public ScaMessage<Object> invokeReference(Method operation, ScaMessage<Object> msg, ScaBindingModel model) throws ScaException;
    
}
