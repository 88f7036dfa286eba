package weblogic.invocation;

/**
 * Describes the component a thread is running on behalf of: the partition it belongs to, or the
 * global runtime.
 */
public interface ComponentInvocationContext
{
    /**
     * True when the thread belongs to no partition but to the global runtime.
     */
    public boolean isGlobalRuntime();

    public String getPartitionName();
}
