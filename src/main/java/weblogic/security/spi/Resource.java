package weblogic.security.spi;

/**
 * A thing the security realm protects (an application, a URL, an EJB method...). Its toString()
 * is the resource id that policies and roles are keyed by, e.g. "type=<app>, application=shop".
 */
public interface Resource {
    /** The resource type, e.g. "<url>". */
    String getType();

    /** The names of the resource's keys, in the order of its id. */
    String[] getKeys();

    /** The resource one step up the hierarchy (whose policy applies when this one has none), or null. */
    Resource getParentResource();
}
