package weblogic.sca.api;

import javax.servlet.ServletContext;

/**
 * SCA Container
 * <p>
 * Provides biggest-enclosing runtime contexts of an SCA deployment. This interface
 * is generally available to parties (such as Binding Component Managers) if they want
 * to get a bearing on the overall context in which they are acting.
 * <p>
 */
public interface ScaContainer
{
    
    /**
     * Accessor for the underlying Java EE Servlet Context
     * @return the Servlet Context
     */
    public ServletContext getServletContext();
    
    /**
     * Accessor for the underlying SCA Implementation
     * @return the SCA Implementation
     */
    public ScaImplementation getScaImplementation();
    
    /**
     * Accessor for the SCA Engine in use
     * @return the SCA Engine
     */
    public ScaEngine getScaEngine();

    /**
     * Accessor for the SCA Component Deployment Manager in use
     * @return the Deployment Manager
     */
    public ScaDeploymentManager getScaDeploymentManager();

    /**
     * Accessor for the SCA Binding Component Manager in use
     * @return the Binding Component Manager
     */
    public ScaBindingComponentManager getScaBindingComponentManager();

    
}
