package weblogic.security.spi;

/**
 * A provider that maps subjects to roles; the host asks its RoleMapper.
 */
public interface RoleProvider extends SecurityProvider {
    RoleMapper getRoleMapper();
}
