package weblogic.tools.cat;

import java.util.List;

/**
 * Explains how one resource resolves across the flattened class path.
 */
public interface ResourceReport
{
    /**
     * Get the resource being reported for.
     *
     * @return The resource that this resource report explains.
     */
    public String getResource();

    /**
     * Whether the resource this reports about has more than one candidate provider on the class path.
     *
     * @return If in doubt whether this resource will be resolved to the same place on the class path as seen from downstream class loaders.
     */
    public boolean hasAlternativeLoadLocations();

    /**
     * The search order is the location resolution order for this class in a flattened view of the classpath in which it exists.
     *
     * @return The search order for the class upon which this report is focused.
     */
    public List<String> searchOrder();
}
