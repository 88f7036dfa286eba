package weblogic.security.spi;

/**
 * What a provider hands back at the start of an application's policy deployment and is handed
 * again for each policy and at the end.
 */
public interface DeployPolicyHandle {
}
