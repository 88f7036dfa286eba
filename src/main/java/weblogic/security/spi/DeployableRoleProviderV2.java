/*
 * Role deployment runs through a handle: startDeployRoles returns one for an application,
 * deployRole adds a named role on a resource for the listed users and groups, endDeployRoles
 * closes it; removal goes by handle or by application.
 */
package weblogic.security.spi;

/**
 * A role provider that takes the roles deployed with applications.
 */
public interface DeployableRoleProviderV2 extends RoleProvider {
    DeployRoleHandle startDeployRoles(ApplicationInfo application) throws DeployHandleCreationException;

    void deployRole(DeployRoleHandle handle, Resource resource, String roleName, String[] userAndGroupNames)
            throws RoleCreationException;

    void endDeployRoles(DeployRoleHandle handle) throws RoleCreationException;

    void undeployAllRoles(DeployRoleHandle handle) throws RoleRemovalException;

    void deleteApplicationRoles(ApplicationInfo application) throws RoleRemovalException;
}
