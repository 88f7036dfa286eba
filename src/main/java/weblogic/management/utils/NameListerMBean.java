package weblogic.management.utils;

/**
 * Reads a list through the cursor a bean's list method returned: the current name, whether there
 * is one, advancing, and closing the list early.
 */
public interface NameListerMBean {

    /**
     * Every call names the list by the cursor string that the bean's list method returned.
     */
    String getCurrentName(String cursor) throws InvalidCursorException;

    boolean haveCurrent(String cursor) throws InvalidCursorException;

    void advance(String cursor) throws InvalidCursorException;

    /**
     * Ends the list even before haveCurrent turns false.
     */
    void close(String cursor) throws InvalidCursorException;
}
