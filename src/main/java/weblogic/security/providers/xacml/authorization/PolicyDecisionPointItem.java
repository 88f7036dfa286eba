package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.security.providers.xacml.EvaluationCtxFactory;
import com.bea.security.xacml.store.PolicyStore;

/**
 * What the decision point factory hands out for a domain and realm: the decision point, its policy
 * store, the context factories of provider calls and of request documents, and the attribute
 * registry they share.
 */
public class PolicyDecisionPointItem<T> {
   /**
    * T is the decision point type the factory chose. The fields are set once, and they hold the
    * objects passed in, shared rather than copied.
    */
   private final T pdp;
   private final PolicyStore store;
   /**
    * Two factories with the same simple name: this one builds contexts from provider calls
    * (subject, roles, resource, context handler, direction); ctxFactory builds them from request
    * documents.
    */
   private final EvaluationCtxFactory frameworkCtxFactory;
   private final com.bea.security.xacml.context.EvaluationCtxFactory ctxFactory;
   private final AttributeRegistry registry;

   public PolicyDecisionPointItem(T pdp, PolicyStore store, EvaluationCtxFactory frameworkCtxFactory,
         com.bea.security.xacml.context.EvaluationCtxFactory ctxFactory, AttributeRegistry registry) {
      this.pdp = pdp;
      this.store = store;
      this.frameworkCtxFactory = frameworkCtxFactory;
      this.ctxFactory = ctxFactory;
      this.registry = registry;
   }

   public T getPDP() {
      return pdp;
   }

   public PolicyStore getPolicyStore() {
      return store;
   }

   public EvaluationCtxFactory getFrameworkCtxFactory() {
      return frameworkCtxFactory;
   }

   public com.bea.security.xacml.context.EvaluationCtxFactory getCtxFactory() {
      return ctxFactory;
   }

   public AttributeRegistry getAttributeRegistry() {
      return registry;
   }
}
