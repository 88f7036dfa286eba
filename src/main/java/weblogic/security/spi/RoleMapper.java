package weblogic.security.spi;

import java.util.Map;

import javax.security.auth.Subject;

import weblogic.security.service.ContextHandler;

/**
 * Gives the roles a subject has on a resource: role name to SecurityRole.
 */
public interface RoleMapper {
    Map getRoles(Subject subject, Resource resource, ContextHandler handler);
}
