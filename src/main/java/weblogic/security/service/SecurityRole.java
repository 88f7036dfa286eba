package weblogic.security.service;

/**
 * A role a subject holds on a resource: the values of a role mapper's role map.
 */
public interface SecurityRole {
    /**
     * The interface offers only the name and a description, with no setters.
     */
    String getName();

    String getDescription();
}
