package weblogic.security.utils;

import weblogic.security.spi.ApplicationInfo;

/**
 * The entitlement engine's codes of the deployed component types.
 */
public final class CompType {
    /**
     * These equal the ComponentType ordinals, but getComponentType maps by name, so reordering the
     * enum keeps these codes.
     */
    public static final int APPLICATION = 0;
    public static final int EJB = 1;
    public static final int WEBAPP = 2;

    private CompType() {
    }

    /** The code of a component type; null (no component type) counts as the whole application. */
    public static int getComponentType(ApplicationInfo.ComponentType type) {
        if (type == null) {
            return APPLICATION;
        }
        switch (type) {
        case EJB:
            return EJB;
        case WEBAPP:
            return WEBAPP;
        // APPLICATION and any other ComponentType constant fall here.
        default:
            return APPLICATION;
        }
    }
}
