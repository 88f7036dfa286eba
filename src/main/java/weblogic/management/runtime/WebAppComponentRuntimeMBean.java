package weblogic.management.runtime;

/**
 * The runtime view of a web application module, found by its module URI or its context root.
 */
public interface WebAppComponentRuntimeMBean extends ComponentRuntimeMBean
{
    public String getModuleURI();

    public String getContextRoot();

    /**
     * The libraries this web module itself references.
     */
    public LibraryRuntimeMBean[] getLibraryRuntimes();
}
