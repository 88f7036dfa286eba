package weblogic.security.spi;

/**
 * What a provider hands back at the start of an application's role deployment and is handed
 * again for each role and at the end.
 */
public interface DeployRoleHandle {
}
