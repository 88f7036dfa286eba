package weblogic.security.service;

/**
 * The named values that come with a security request (servlet request, port, ...), each held as a
 * ContextElement.
 */
public interface ContextHandler {
    int size();

    String[] getNames();

    Object getValue(String name);

    /**
     * getValues returns ContextElements, pairing each value with its name.
     */
    ContextElement[] getValues(String[] names);
}
