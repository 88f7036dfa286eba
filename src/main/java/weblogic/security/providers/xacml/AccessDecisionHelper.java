/*
 * Turns an authorization request into a XACML evaluation. The subject, roles, resource, context
 * handler and direction go through the evaluation-context factory to the decision point, and its
 * decision value is mapped to the provider's Result. Debug lines bracket each request, and the
 * context-handler dump also needs the flag given at construction. All collaborators are fixed at
 * construction and never replaced.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.security.providers.xacml.AuthorizationPolicyDecisionPoint;
import com.bea.security.providers.xacml.EvaluationCtxFactory;
import com.bea.security.xacml.IndeterminateEvaluationException;
import com.bea.security.xacml.PolicyDecision;

import java.util.Map;

import javax.security.auth.Subject;

import weblogic.security.providers.utils.Utils;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.Direction;
import weblogic.security.spi.Resource;
import weblogic.security.spi.Result;

/**
 * The XACML authorizer's access decision: the decision point's permit is PERMIT, its deny DENY,
 * and where no policy applies (or the request cannot be decided) the provider abstains.
 */
public class AccessDecisionHelper {

   private final LoggerSpi log;
   private final AuthorizationPolicyDecisionPoint pdp;
   private final EvaluationCtxFactory factory;
   /**
    * Only matters while debug is on: then each request's context handler elements are written to
    * the log.
    */
   private final boolean dumpContext;

   public AccessDecisionHelper(LoggerSpi log, AuthorizationPolicyDecisionPoint pdp, EvaluationCtxFactory factory,
                               boolean dumpContext) {
      this.log = log;
      this.pdp = pdp;
      this.factory = factory;
      this.dumpContext = dumpContext;
   }

   public Result isAccessAllowed(Subject subject, Map roles, Resource resource, ContextHandler handler,
                                 Direction direction) {
      if (log.isDebugEnabled()) {
         log.debug("XACML Authorization isAccessAllowed(): " + Utils.displaySubject(subject) + " Roles: "
               + (roles == null ? null : roles.keySet()) + " Resource: " + resource + " Direction: " + direction);
         if (dumpContext) {
            RoleMapperHelper.logContextHandler("XACML Authorization", log, handler);
         }
      }
      // ABSTAIN stays the answer for NOT_APPLICABLE, for any other decision value and for an
      // indeterminate evaluation, which is logged rather than rethrown.
      Result result = Result.ABSTAIN;
      try {
         PolicyDecision d = pdp.evaluate(factory.create(subject, roles, resource, handler, direction));
         if (d.getDecisionValue() == PolicyDecision.PERMIT) {
            result = Result.PERMIT;
         } else if (d.getDecisionValue() == PolicyDecision.DENY) {
            result = Result.DENY;
         }
      } catch (IndeterminateEvaluationException iee) {
         if (log.isDebugEnabled()) {
            log.debug("XACML Authorization isAccessAllowed() indeterminate: " + iee.getMessage());
         }
      }
      if (log.isDebugEnabled()) {
         log.debug("XACML Authorization isAccessAllowed(): returning " + result);
      }
      return result;
   }

   /** Whether a policy applies to the resource (or one of its ancestors) for the subject. */
   public boolean isProtectedResource(Subject subject, Resource resource) {
      try {
         // No roles, handler or direction are passed; any decision other than NOT_APPLICABLE,
         // PERMIT or DENY alike, counts as protected.
         return pdp.evaluate(factory.create(subject, null, resource, null, null)).getDecisionValue()
               != PolicyDecision.NOT_APPLICABLE;
      } catch (IndeterminateEvaluationException iee) {
         // A request that cannot be decided is treated as protected.
         return true;
      }
   }
}
