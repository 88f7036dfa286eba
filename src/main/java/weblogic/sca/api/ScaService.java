package weblogic.sca.api;

import java.util.Collection;

/**
 * 
 * Instances of this interface are generally immutable and are globally unique as part of
 * the component for which it is defined. Therefore it can be cached and compared for
 * equality based on the instance's object identity. The structure of the service is defined in the
 * SCA Assembly document, which must be consistent w.r.t call semantics with the Java class /
 * service end-point interface provided.
 * </p>
 */
public interface ScaService
{
    /**
     * Returns the name of the service as denoted in the assembly document
     * @return the name of the service
     */
    public String getName();
    
    /**
     * Returns the Java interface of the service as denoted in the assembly document
     * @return the Java interface
     */
    public Class getJavaInterface();
    
    /**
     * Returns the collection of SCA Bindings available for the exposure of this service
     * to external parties
     * @return the collection of SCA Bindings
     */
    public Collection<ScaBinding> getBindings();
}
