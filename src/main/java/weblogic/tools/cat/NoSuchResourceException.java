package weblogic.tools.cat;

/**
 * Thrown when a resource asked about cannot be found through the analyzed class loader or on disk.
 */
public class NoSuchResourceException extends Exception
{
    /**
     * The message is the only detail carried; there is no cause.
     */
    public NoSuchResourceException(final String message)
    {
        super(message);
    }
}
