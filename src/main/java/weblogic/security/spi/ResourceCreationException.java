package weblogic.security.spi;

/**
 * A provider could not create a policy for a resource.
 */
public class ResourceCreationException extends Exception {
    public ResourceCreationException() {
        super();
    }

    public ResourceCreationException(String msg) {
        super(msg);
    }

    /**
     * The message is the nested exception's toString(); a null nested gives a null message.
     */
    public ResourceCreationException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public ResourceCreationException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
