package weblogic.management.security.authorization;

/**
 * Configuration of a role mapper that takes roles deployed with applications.
 */
public interface DeployableRoleMapperMBean extends weblogic.management.security.authorization.RoleMapperMBean {
}
