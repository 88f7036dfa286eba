package weblogic.management.runtime;

/**
 * The runtime view of one deployed application: its name, version, modules and libraries.
 */
public interface ApplicationRuntimeMBean
{
    public String getApplicationName();

    /**
     * @return The version of the application, or null when it is not versioned.
     */
    public String getApplicationVersion();

    /**
     * One entry per module of the application.
     */
    public ComponentRuntimeMBean[] getComponentRuntimes();

    public LibraryRuntimeMBean[] getLibraryRuntimes();
}
