package weblogic.management.runtime;

/**
 * The runtime view of one server: the applications deployed on it, globally or per partition.
 */
public interface ServerRuntimeMBean
{
    /**
     * The applications deployed outside partitions. Each partition lists its own.
     */
    public ApplicationRuntimeMBean[] getApplicationRuntimes();

    /**
     * @return The runtime of the named partition, or null when there is none.
     */
    public PartitionRuntimeMBean lookupPartitionRuntime(String partitionName);
}
