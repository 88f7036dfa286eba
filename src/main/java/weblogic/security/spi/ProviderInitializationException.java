/*
 * Unchecked exception, through SecurityServiceRuntimeException, for a provider that cannot
 * initialize, so callers need not declare it.
 */
package weblogic.security.spi;

/**
 * A security provider could not initialize.
 */
public class ProviderInitializationException extends weblogic.security.service.SecurityServiceRuntimeException {
    public ProviderInitializationException() {
        super();
    }

    public ProviderInitializationException(String msg) {
        super(msg);
    }

    /**
     * A lone cause also supplies the message through its toString(); a null cause leaves the
     * message null.
     */
    public ProviderInitializationException(Throwable nested) {
        super(nested == null ? null : nested.toString(), nested);
    }

    public ProviderInitializationException(String msg, Throwable nested) {
        super(msg, nested);
    }
}
