package weblogic.sca.api;

import java.net.URL;

/**
 * SCA Component Deployment Manager interface
 * <p>
 * SCA Component Deployment Manager is the entry interface responsible for consuming the
 * SCA Assembly document and provisioning the process of creating the corresponding SCA Engine
 * and Implementation objects and deploying these components for use by the SCA Container.
 * <p>
 * </p>
 * 
 *
 */
public interface ScaDeploymentManager
{
    /**
     * Deploy an SCA Component for the document
     * @param url URL to the SCA Assembly document
     * @return an opaque token that the Deployment Manager can use to identify the deployment later
     * @throws ScaException if deployment failures are encountered
     * @see ScaComponentToken
     */
    public ScaComponentToken deploy(URL url) throws ScaException;
    
    /**
     * Undeploy an SCA Component for the document
     * @param token the previously returned token by the deploy method
     * @throws ScaException is undeployment failures are encountered
     */
    public void undeploy(ScaComponentToken token) throws ScaException;
}
