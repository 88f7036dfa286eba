package weblogic.sca.api;

import java.util.Collection;

/**
 * SCA Component Reference interface
 * <p>
 * An instance of this interface is generally immutable and is globally unique as part of
 * the component for which it is defined. Therefore it can be cached and compared for
 * equality based on the instance's object identity. The structure of the reference is defined in the
 * SCA Assembly document, which must be consistent w.r.t call semantics with the Java class /
 * service end-point interface provided.
 * </p>
 */
public interface ScaReference
{
    /**
     * Returns the name of the reference as read from the assembly document
     * @return the name of the reference
     */
    public String getName();
    
    /**
     * Returns the Java interface of the reference as denoted in the assembly document
     * @return the Java interface
     */
    public Class getJavaInterface();
    
    /**
     * Returns the collection of SCA Bindings available for the exposure of this reference
     * to external parties
     * @return The collection of SCA Bindings
     */
    public Collection<ScaBinding> getBindings();
}
