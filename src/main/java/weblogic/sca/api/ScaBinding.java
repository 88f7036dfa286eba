package weblogic.sca.api;

import org.w3c.dom.Element;

/**
 * Generic SCA Binding as read from a SCA assembly document
 * <p>
 * Instances of this interface are generally immutable and are globally unique as part
 * of the singleton SCA application servicing requests targeted at it. Therefore, they can be
 * cached and compared for equality based on their object identity.
 * 
 */
public interface ScaBinding
{

    /**
     * Returns the XMl element that represents this SCA Binding
     * in the SCA Assembly document
     * @return the binding element
     */
    public Element getElement();
    
    /**
     * Returns the ScaBindingModel that SCA Implementation and SCA Binding
     * Component Manager have arrived at for this SCA Binding
     * @return the ScaBindingModel
     */
    public ScaBindingModel getModel();
    
    /**
     * Returns the service to which this binding belongs
     * @return the ScaService
     */
    public ScaService getParentService();
    
    /**
     * Returns the reference to which this binding belongs
     * @return the ScaReference
     */
    public ScaReference getParentReference();
    
}
