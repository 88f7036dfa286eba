package weblogic.invocation;

/**
 * Tells which component invocation context the current thread runs in. Nothing in this tree runs
 * code inside a partition, so every thread runs in the global runtime.
 */
public class ComponentInvocationContextManager
{
    private static final ComponentInvocationContextManager INSTANCE = new ComponentInvocationContextManager();

    /**
     * This is the one shared context. It is always global, and its partition name is always
     * "DOMAIN".
     */
    private static final ComponentInvocationContext GLOBAL = new ComponentInvocationContext()
    {
        public boolean isGlobalRuntime()
        {
            return true;
        }

        public String getPartitionName()
        {
            return "DOMAIN";
        }
    };

    public static ComponentInvocationContextManager getInstance()
    {
        return INSTANCE;
    }

    public ComponentInvocationContext getCurrentComponentInvocationContext()
    {
        // Every thread gets this same object.
        return GLOBAL;
    }
}
