package weblogic.security.spi;

/**
 * The application (or one of its components) whose policies or roles the host deploys.
 */
public interface ApplicationInfo {
    /** The kind of the deployed component. */
    enum ComponentType {
        /**
         * CompType maps these by name to its own int codes; any other constant falls to
         * APPLICATION there.
         */
        APPLICATION, EJB, WEBAPP
    }

    String getApplicationIdentifier();

    ComponentType getComponentType();

    /** The component's name, or null for the whole application. */
    String getComponentName();
}
