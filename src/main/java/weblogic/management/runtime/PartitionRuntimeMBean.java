package weblogic.management.runtime;

/**
 * The runtime view of one partition of a server: the applications deployed in it.
 */
public interface PartitionRuntimeMBean
{
    /**
     * Only the applications deployed in this partition.
     */
    public ApplicationRuntimeMBean[] getApplicationRuntimes();
}
