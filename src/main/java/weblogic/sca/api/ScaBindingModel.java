package weblogic.sca.api;

import java.util.Map;

/**
 * SCA Binding Model interface
 * <p>
 * Instances of this interface are generally immutable and are globally unique
 * and therefore can be cached and compared for equality based on their
 * object identity. The SCA Binding Component Models themselves are available
 * in the context of an SCA Component Model and its associated SCA Binding Component
 * Manager
 * 
 */
public interface ScaBindingModel
{
    /**
     * Returns the SCA Binding's name
     * @return the name
     */
    public String getName();
    
    /**
     * Returns the SCA Binding identifier
     * @return the binding uri
     */
    public String getUri();
    
    /**
     * Returns the properties associated with this binding
     * @return the properties
     */
    public Map<String, Object> getProperties();
}
