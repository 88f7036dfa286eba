package weblogic.management.runtime;

/**
 * The runtime view of a shared library referenced by an application or a web module.
 */
public interface LibraryRuntimeMBean
{
}
