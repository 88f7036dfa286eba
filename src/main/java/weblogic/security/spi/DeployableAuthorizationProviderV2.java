/*
 * Policy deployment runs through a handle: startDeployPolicies returns one for an application, the
 * deploy methods add a resource's role-based, unchecked or excluded policy under it, and
 * endDeployPolicies closes it; undeployAllPolicies removes by handle, deleteApplicationPolicies by
 * application.
 */
package weblogic.security.spi;

/**
 * An authorization provider that takes the policies deployed with applications.
 */
public interface DeployableAuthorizationProviderV2 extends AuthorizationProvider {
    DeployPolicyHandle startDeployPolicies(ApplicationInfo application) throws DeployHandleCreationException;

    void deployPolicy(DeployPolicyHandle handle, Resource resource, String[] roleNames)
            throws ResourceCreationException;

    void deployUncheckedPolicy(DeployPolicyHandle handle, Resource resource) throws ResourceCreationException;

    void deployExcludedPolicy(DeployPolicyHandle handle, Resource resource) throws ResourceCreationException;

    void endDeployPolicies(DeployPolicyHandle handle) throws ResourceCreationException;

    void undeployAllPolicies(DeployPolicyHandle handle) throws ResourceRemovalException;

    void deleteApplicationPolicies(ApplicationInfo application) throws ResourceRemovalException;
}
