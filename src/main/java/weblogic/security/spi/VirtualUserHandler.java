package weblogic.security.spi;

/**
 * A callback handler of an identity assertion that may log its user in as a virtual user (one the
 * authentication providers do not know).
 */
public interface VirtualUserHandler {
    /**
     * False keeps login limited to users the authentication providers know.
     */
    boolean isVirtualUserAllowed();
}
