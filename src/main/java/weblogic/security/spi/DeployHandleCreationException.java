/*
 * Checked exception for a provider that cannot open a policy or role deployment handle.
 */
package weblogic.security.spi;

/**
 * A provider could not start a policy or role deployment.
 */
public class DeployHandleCreationException extends Exception {
    public DeployHandleCreationException() {
        super();
    }

    public DeployHandleCreationException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public DeployHandleCreationException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public DeployHandleCreationException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
