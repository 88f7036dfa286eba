package weblogic.sca.api;

/**
 * SCA Binding Component Manager interface
 * <p>
 * An SCA Binding Component Manager is responsible for managing the dispatch to the runtime
 * SCA Binding Components of calls related to service exposure and revocation or remote reference
 * invocation. Note that this interface includes the reference processing interface (i.e.,
 * ScaReferenceProcessor) to facilitate the dispatch of remote invocation. This is different from
 * the SCA Engine interface because of the inverted dispatch, i.e., the binding linked component
 * calls the references created through the SCA Engine - these are available to be executed calls
 * through this interface.
 * </p>
 */
public interface ScaBindingComponentManager extends ScaReferenceProcessor
{
    
    /**
     * Parses an SCA Binding and returns an SCA Binding Model that is later used when invoking
     * methods on the SCA Binding Components
     * @param binding The SCA Binding
     * @return The SCA Binding Model
     * @throws ScaException if errors are encountered
     */
    public ScaBindingModel parseScaBinding(ScaBinding binding) throws ScaException;
    
    /**
     * Initiates the exposure of services that are bound to non-SCA targets
     * @param component The component context in which this method is invoked
     * @throws ScaException if errors are encountered
     */
    public void exposeServices(ScaComponentToken component) throws ScaException;
    
    /**
     * Initiates the revocation of previously exposed services
     * @param component The component context in which this method is invoked
     * @throws ScaException if errors are encountered
     */
    public void revokeServices(ScaComponentToken component) throws ScaException;

}
