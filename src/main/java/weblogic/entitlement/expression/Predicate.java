package weblogic.entitlement.expression;

import java.util.Map;

import javax.security.auth.Subject;

import weblogic.security.service.ContextHandler;
import weblogic.security.spi.Resource;

/**
 * A condition of a policy or role expression beyond users, groups and roles, written
 * "?CLASS(ARG,...)". The class must be registered with the engine and have a public no-argument
 * constructor.
 */
public interface Predicate {
    /** Whether the condition holds for this request, with the arguments the expression gives. */
    boolean evaluate(Subject subject, Map roles, Resource resource, ContextHandler context, String[] arguments);
}
