package weblogic.sca.api;

import java.util.Collection;

/**
 * SCA Component Model
 * <p>
 * Provides the artifacts read from a SCA assembly document / configuration that is relevant
 * to a logical SCA component. Accessors provide the services offered and external references
 * plus configuration related to how these entities are bound to the outside world.
 * </p><p>
 * </p>
 */
public interface ScaComponentModel
{
    
    /**
     * Accessor for the services provided by this SCA Component
     * @return Collection of services
     */
    public Collection<ScaService> getServices();
    
    /**
     * Accessor for the external references used by this SCA Component
     * @return Collection of references
     */
    public Collection<ScaReference> getReferences();

}
