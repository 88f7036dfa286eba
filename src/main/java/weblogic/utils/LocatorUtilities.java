package weblogic.utils;

import weblogic.server.GlobalServiceLocator;

/**
 * Looks up the services the server registered with its service locator.
 */
public final class LocatorUtilities {
    /**
     * Private so the class is used only through its static methods.
     */
    private LocatorUtilities() {
    }

    /** The best service of this contract, or null if none is registered. */
    public static <T> T getService(Class<T> contract) {
        return GlobalServiceLocator.getServiceLocator().getService(contract);
    }
}
