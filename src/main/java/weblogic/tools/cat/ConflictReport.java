package weblogic.tools.cat;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The result of scanning a loader for resources that are available from more than one location.
 */
public interface ConflictReport
{
    /**
     * Indicates if the class loader analyzer detected any conflict or not.
     *
     * @return Whether there is a conflict.
     */
    public boolean hasConflicts();

    /**
     * Use this method to get finer granularity about the conflicts than the hasConflicts() method.
     * For each conflict, this method will return a snapshot containing where each of the potential
     * providers of that conflicting resource are located as well as which provider is published
     * to downstream class loaders.
     *
     * @return The list of conflicts.
     */
    public List<ResourceInfo> getConflicts();

    /**
     * Return all resources scanned by the CLA for conflict analysis, regardless if they conflict or not.
     * The ResourceInfo bean can provide enough info to indicate if the resource has a conflict or not.
     *
     * @return All the resources scanned for conflict by the CLA.
     */
    public List<ResourceInfo> getAllResources();

    /**
     * Render a resolution for the conflicting resources as XML, indicating which class loader
     * should provide each conflicting resource.
     *
     * @return The XML resolution element.
     */
    public Element resolveConflicts();

    /**
     * Get all the packages in question. These are the packages of the conflicting resources.
     * Not all the packages of the classes used by an app.
     *
     * @return The conflicting packages.
     */
    public List<String> getConflictingPackages();
}
