package weblogic.tools.cat;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import weblogic.management.runtime.LibraryRuntimeMBean;
import weblogic.utils.classloaders.Annotation;

/**
 * Adds WebLogic-specific data such as deployment, annotation, filter list and libraries on top of
 * the generic analyzer.
 */
public interface WebLogicClassLoaderAnalyzer extends ClassLoaderAnalyzer
{
	/**
     * An application too is assembled out of a hierarchy of class loaders. This hierarchy of class loaders
     * might be broken by libraries having defined themselves in a sibling of the root of the application hierarchy
     * of class loaders.
	 *
	 * The method analyzeApplictionConflicts() determines conflicts in the whole hierarchy, not just the class
     * loader that this method is invoked on.
     *
     * @return The full application class loader conflict report for the application the method is invoked from.
	 */
	public ConflictReport analyzeApplictionConflicts() throws IOException;

    /**
	 * The name of the application.
	 */
	public String getDeploymentName();

    /**
     * The version of the application.
     *
     * @return The version of the application.
     */
	public String getDeploymentVersion();

    /**
     * Get internal data about the weblogic class loader.
     *
     * @return The annotation for the class loader.
     */
    public Annotation getAnnotation();

    /**
     * Get the filter list for the class loader.
     *
     * @return The filter list for the class loader.
     */
    public List<String> getFilterList();

    /**
     * The list of libraries of the application this CLA is executed on.
     *
     * @return The libraries of the application.
     */
    public Collection<LibraryRuntimeMBean> getLibraries();

    /**
	 * Whether the module is analyzed as an archive rather than as a set of classes/dirs.
	 */
	public boolean isJarModule();

    /**
     * In WL class loading the parent of the app loader could be a sibling of the application loader.
     *
     * @return The alternative parent.
     */
	public ClassLoaderAnalyzer getAltParentSibling();

	/**
	 * Whether a filter list can apply to this class loader.
	 */
	public boolean canHaveFilter();
}
