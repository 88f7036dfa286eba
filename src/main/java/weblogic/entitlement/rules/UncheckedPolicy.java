package weblogic.entitlement.rules;

import java.util.Map;

import javax.security.auth.Subject;

import weblogic.entitlement.expression.Predicate;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.Resource;

/**
 * The predicate of an unchecked policy ("?weblogic.entitlement.rules.UncheckedPolicy()", as the
 * XACML policy consumer writes it): it always holds, so everyone is permitted.
 */
public class UncheckedPolicy implements Predicate {
    /**
     * Ignores the subject, roles, resource, context and arguments alike, so every caller gets the
     * same answer.
     */
    public boolean evaluate(Subject subject, Map roles, Resource resource, ContextHandler context, String[] arguments) {
        return true;
    }
}
