package weblogic.security.spi;

import java.util.Map;

import javax.security.auth.Subject;

import weblogic.security.service.ContextHandler;

/**
 * Decides whether a subject, with its roles, may access a resource.
 */
public interface AccessDecision {
    /**
     * Answers PERMIT, DENY or ABSTAIN; direction says when in the call the question is asked.
     */
    Result isAccessAllowed(Subject subject, Map roles, Resource resource, ContextHandler handler,
            Direction direction);

    boolean isProtectedResource(Subject subject, Resource resource);
}
