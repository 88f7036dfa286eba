package weblogic.tools.cat;

import java.net.URL;
import java.util.List;

/**
 * One scanned resource, together with where it loads from and any other places it also exists.
 */
public interface ResourceInfo
{
    /**
     * Whether this resource has a conflict with an equivalent copy on the class path.
     *
     * @return Whether the resource exists in multiple places on the class path.
     */
    public boolean hasConflict();

    /**
     * Get the resource path.
     *
     * @return The path in the form of a relative path.
     */
    public String getResource();

    /**
     * Get the location from which the resource will be resolved under normal circumstances,
     * where diagnostics have not taken place.
     *
     * @return The locations from which the class will be loaded.
     */
    public URL getLoadLocation();

    /**
     * Get a description of alternative locations in which the same resource exists.
     *
     * @return The alternative source for a class.
     */
    public List<String> getAlternativeLocations();

    /**
     * Get the class loader associated with this resource.
     *
     * @return The class loader associated with the resource.
     */
    public ClassLoader getClassLoader();

    /**
     * Get the type of this resource.
     *
     * @return The type of resource handled by this bean.
     */
    public ResourceType getType();

    /**
     * Return a checksum for this resource
     *
     * @return The checksum of the resource.
     */
    public String getChecksum();
}
