package weblogic.security.spi;

/**
 * A provider could not remove a policy for a resource.
 */
public class ResourceRemovalException extends Exception {
    public ResourceRemovalException() {
        super();
    }

    public ResourceRemovalException(String msg) {
        super(msg);
    }

    /**
     * The message is the nested exception's toString(); a null nested gives a null message.
     */
    public ResourceRemovalException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public ResourceRemovalException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
