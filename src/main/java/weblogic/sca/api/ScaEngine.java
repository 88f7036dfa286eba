package weblogic.sca.api;

/**
 * SCA Engine interface
 * <p>
 * The SCA Engine is the instance of an SCA Component that is ready to respond to
 * and issue messages. It implements the ScaMessageProcessor interface allowing other
 * interest parties to dispatch messages, for e.g., from the exposed services or other
 * SCA components in the SCA domain. This interface enhances the ScaMessageProcessor
 * interface by providing the facility to deploy and undeploy a component.
 * <p>
 */
public interface ScaEngine extends ScaMessageProcessor
{
    /**
     * Creates an instance of this SCA Engine by allowing for configuration of this instance
     * based on information in the SCA Component Model
     * @param model the SCA Component Model
     * @return an opaque token that can be used by the ScaMessageProcessor methods
     * @throws ScaException in case of deployment errors
     */
    public ScaComponentToken deploy(ScaComponentModel model) throws ScaException;
    
    /**
     * Undeploys a previously deployed SCA Component
     * @param token the Component Token returned previously through the deploy API call
     * @throws ScaException in case of undeployment errors
     */
    public void undeploy(ScaComponentToken token) throws ScaException;

}
