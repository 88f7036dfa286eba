package weblogic.management.security.authorization;

/**
 * Configuration of a role mapper.
 */
public interface RoleMapperMBean extends weblogic.management.security.ProviderMBean {
}
