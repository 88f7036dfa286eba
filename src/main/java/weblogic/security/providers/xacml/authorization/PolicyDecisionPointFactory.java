/*
 * Builds and caches XACML policy decision points, one kind for authorization and one for role
 * assignment, for a given domain, realm and policy-store configurator class. A get call looks up a
 * cached item when reuse is requested; otherwise it gets a policy store, wires converter
 * registries into an evaluation-context factory, and assembles the decision point from a fresh set
 * of evaluator registries. The result is bundled with its store, both context factories and the
 * attribute registry, then cached under the same key. Stores are cached separately, keyed also by
 * store type (0 authorization, 1 role). The clear methods drop both caches for a key so the next
 * reuse call rebuilds them.
 */
package weblogic.security.providers.xacml.authorization;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.utils.HashCodeUtil;
import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.security.providers.xacml.ActionAttributeDesignatorFactory;
import com.bea.security.providers.xacml.AuthorizationPolicyDecisionPoint;
import com.bea.security.providers.xacml.ContextConverterRegistry;
import com.bea.security.providers.xacml.DateTimeEvaluators;
import com.bea.security.providers.xacml.DirectionConverterRegistry;
import com.bea.security.providers.xacml.EnvironmentAttributeDesignatorFactory;
import com.bea.security.providers.xacml.EvaluationCtxFactory;
import com.bea.security.providers.xacml.ResourceAttributeDesignatorFactory;
import com.bea.security.providers.xacml.RoleAssignmentPolicyDecisionPoint;
import com.bea.security.providers.xacml.RoleConverterRegistry;
import com.bea.security.providers.xacml.SubjectAttributeDesignatorFactory;
import com.bea.security.providers.xacml.SubjectConverterRegistry;
import com.bea.security.providers.xacml.entitlement.function.CustomFunctions;
import com.bea.security.providers.xacml.entitlement.p13n.ContextConverterFactory;
import com.bea.security.providers.xacml.store.AuthorizationPolicyRegistry;
import com.bea.security.providers.xacml.store.PolicyStoreConfigurator;
import com.bea.security.providers.xacml.store.RoleAssignmentPolicyRegistry;
import com.bea.security.xacml.Configuration;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.attr.designator.AttributeDesignatorRegistry;
import com.bea.security.xacml.attr.designator.SubjectAttributeDesignatorRegistry;
import com.bea.security.xacml.combinator.PolicyCombinerEvaluatorRegistry;
import com.bea.security.xacml.combinator.RuleCombinerEvaluatorRegistry;
import com.bea.security.xacml.expression.ExpressionRegistry;
import com.bea.security.xacml.function.FunctionRegistry;
import com.bea.security.xacml.policy.PolicyEvaluatorRegistry;
import com.bea.security.xacml.rule.RuleEvaluatorRegistry;
import com.bea.security.xacml.store.PolicyStore;
import com.bea.security.xacml.target.TargetEvaluatorRegistry;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;

import weblogic.security.providers.xacml.SubjectConverterFactory;

public class PolicyDecisionPointFactory
{
  /**
   * Process-wide singleton; the constructor is private, so every caller shares these caches.
   */
  private static final PolicyDecisionPointFactory instance = new PolicyDecisionPointFactory();
  /**
   * Cached authorization items, keyed by domain, realm and configurator class name with type left
   * at 0.
   */
  private Map<Key, PolicyDecisionPointItem<AuthorizationPolicyDecisionPoint>> apdps;
  /**
   * Cached role-assignment items; keys are built the same way as for the authorization map, but
   * this is a separate map, so the two never collide.
   */
  private Map<Key, PolicyDecisionPointItem<RoleAssignmentPolicyDecisionPoint>> rapdps;

  public static PolicyDecisionPointFactory getInstance() {
    return instance;
  }

  /**
   * Policy stores cached apart from the decision points, keyed with the store type so the
   * authorization store (0) and role store (1) of one realm are held separately.
   */
  private Map<Key, PolicyStore> storeMap = new HashMap();

  private PolicyDecisionPointFactory() { this.apdps = new HashMap();
    this.rapdps = new HashMap();
  }

  /**
   * Delegates with reuse false, so every call builds a new decision point and store and overwrites
   * any cached entry for the key.
   */
  public PolicyDecisionPointItem<AuthorizationPolicyDecisionPoint> getAuthorization(String domainName, String realmName, LoggerSpi log, boolean isProduction, PolicyStoreConfigurator configurator, boolean isSecure)
    throws URISyntaxException, DocumentParseException, PolicyStoreException
  {
    return getAuthorization(domainName, realmName, log, isProduction, configurator, false, isSecure);
  }

  public PolicyDecisionPointItem<AuthorizationPolicyDecisionPoint> getAuthorization(String domainName, String realmName, LoggerSpi log, boolean isProduction, PolicyStoreConfigurator configurator, boolean reuse, boolean isSecure)
    throws URISyntaxException, DocumentParseException, PolicyStoreException
  {
    // The whole lookup-or-build runs under the factory's monitor, as do the clear methods and,
    // through its callers, getStore. So a key is never half-built or cleared while another thread
    // reads the maps.
    synchronized (this)
    {
      // Keyed by the configurator's class name, not the instance, so two configurator objects of
      // one class share an entry.
      Key key = new Key(domainName, realmName, configurator.getClass().getName());
      PolicyDecisionPointItem pdpItem = null;
      // Without reuse the cache is not consulted, but the new item still replaces the cached one
      // below.
      if (reuse) {
        pdpItem = (PolicyDecisionPointItem)this.apdps.get(key);
      }
      if (pdpItem == null) {
        // One registry is shared by the store, the decision point's configuration and the returned
        // item, so attributes the store registers are visible during evaluation.
        AttributeRegistry aRegistry = new AttributeRegistry();

        // Type 0 selects the authorization store in getStore and in the store cache key.
        PolicyStore store = getStore(0, domainName, realmName, configurator, aRegistry, reuse);

        ContextConverterFactory ccf = new ContextConverterFactory();
        // The portal check decides both the context-converter factory used here and whether
        // date-time evaluators are supplied below.
        boolean isPortal = ccf.isPortal();
        ContextConverterRegistry ccRegistry = new ContextConverterRegistry(isPortal ? ccf : new weblogic.security.providers.xacml.ContextConverterFactory());

        DirectionConverterRegistry dcRegistry = new DirectionConverterRegistry(new DirectionConverterFactory());

        ResourceConverterRegistry rcRegistry = new ResourceConverterRegistry();
        RoleConverterRegistry rlcRegistry = new RoleConverterRegistry(new RoleConverterFactory());

        SubjectConverterRegistry scRegistry = new SubjectConverterRegistry();
        scRegistry.register(new SubjectConverterFactory(), Subject.class);

        // Left null outside portal mode and passed as is to the context factory.
        DateTimeEvaluators dte = isPortal ? new com.bea.security.providers.xacml.entitlement.p13n.DateTimeEvaluators() : null;

        EvaluationCtxFactory frameworkCtxFactory = new EvaluationCtxFactory(ccRegistry, dcRegistry, rcRegistry, rlcRegistry, scRegistry, log, dte);

        // A second, lower-level context factory built from the logger alone; it is not handed to
        // the decision point, only stored in the item.
        com.bea.security.xacml.context.EvaluationCtxFactory ctxFactory = new com.bea.security.xacml.context.EvaluationCtxFactory(log);

        AuthorizationPolicyDecisionPoint pdp = createAuthorizationPDP(aRegistry, store, frameworkCtxFactory, log, isProduction, isSecure);

        pdpItem = new PolicyDecisionPointItem(pdp, store, frameworkCtxFactory, ctxFactory, aRegistry);

        // put replaces any earlier item under this key, so the latest build wins.
        this.apdps.put(key, pdpItem);
      }

      return pdpItem;
    }
  }

  /**
   * Every registry is created new for each decision point. Only the function, attribute-designator
   * and policy registries receive registrations; the rest are used as constructed. The four
   * designator factories all get the same issuer string.
   */
  public AuthorizationPolicyDecisionPoint createAuthorizationPDP(AttributeRegistry aRegistry, PolicyStore store, EvaluationCtxFactory frameworkCtxFactory, LoggerSpi log, boolean inProductionMode, boolean inSecureMode)
    throws URISyntaxException, DocumentParseException
  {
    String subjectIssuer = "WebLogic";
    String resourceIssuer = "WebLogic";
    String actionIssuer = "WebLogic";
    String environmentIssuer = "WebLogic";

    PolicyEvaluatorRegistry pEvalRegistry = new PolicyEvaluatorRegistry();

    PolicyCombinerEvaluatorRegistry pcRegistry = new PolicyCombinerEvaluatorRegistry();

    RuleEvaluatorRegistry rRegistry = new RuleEvaluatorRegistry();
    RuleCombinerEvaluatorRegistry rceRegistry = new RuleCombinerEvaluatorRegistry();

    TargetEvaluatorRegistry tRegistry = new TargetEvaluatorRegistry();

    FunctionRegistry fRegistry = new FunctionRegistry();
    // The custom functions receive the production and secure flags given by the caller.
    fRegistry.register(new CustomFunctions(inProductionMode, inSecureMode));

    AttributeDesignatorRegistry rdRegistry = new AttributeDesignatorRegistry();
    rdRegistry.register(new ResourceAttributeDesignatorFactory(resourceIssuer));

    AttributeDesignatorRegistry adRegistry = new AttributeDesignatorRegistry();
    adRegistry.register(new ActionAttributeDesignatorFactory(actionIssuer));

    AttributeDesignatorRegistry edRegistry = new AttributeDesignatorRegistry();
    edRegistry.register(new EnvironmentAttributeDesignatorFactory(environmentIssuer));

    SubjectAttributeDesignatorRegistry sdRegistry = new SubjectAttributeDesignatorRegistry();
    // The subject designator gets the framework context factory, so subject attributes are
    // resolved through the same converters used to build the evaluation context.
    sdRegistry.register(new SubjectAttributeDesignatorFactory(subjectIssuer, frameworkCtxFactory));

    ExpressionRegistry eRegistry = new ExpressionRegistry();

    AuthorizationPolicyRegistry polRegistry = new AuthorizationPolicyRegistry();
    // Policies are located through the store's finder, which is why the store must exist before
    // this method is called.
    polRegistry.register(store.getFinder());

    return new AuthorizationPolicyDecisionPoint(new Configuration(polRegistry, pEvalRegistry, pcRegistry, rRegistry, rceRegistry, tRegistry, aRegistry, fRegistry, rdRegistry, adRegistry, edRegistry, sdRegistry, eRegistry, log));
  }

  /**
   * Delegates with reuse false; like getAuthorization, this always rebuilds and overwrites the
   * cached item.
   */
  public PolicyDecisionPointItem<RoleAssignmentPolicyDecisionPoint> getRoleAssignment(String domainName, String realmName, LoggerSpi log, boolean isProduction, PolicyStoreConfigurator configurator, boolean isSecure)
    throws URISyntaxException, DocumentParseException, PolicyStoreException
  {
    return getRoleAssignment(domainName, realmName, log, isProduction, configurator, false, isSecure);
  }

  /**
   * Same steps as getAuthorization, except it uses store type 1, the role map and the
   * role-assignment builder.
   */
  public PolicyDecisionPointItem<RoleAssignmentPolicyDecisionPoint> getRoleAssignment(String domainName, String realmName, LoggerSpi log, boolean isProduction, PolicyStoreConfigurator configurator, boolean reuse, boolean isSecure)
    throws URISyntaxException, DocumentParseException, PolicyStoreException
  {
    synchronized (this)
    {
      Key key = new Key(domainName, realmName, configurator.getClass().getName());
      PolicyDecisionPointItem pdpItem = null;
      if (reuse) {
        pdpItem = (PolicyDecisionPointItem)this.rapdps.get(key);
      }
      if (pdpItem == null) {
        AttributeRegistry aRegistry = new AttributeRegistry();

        // Type 1 selects the role store, kept apart in the store cache from the type-0
        // authorization store of the same realm.
        PolicyStore store = getStore(1, domainName, realmName, configurator, aRegistry, reuse);

        ContextConverterFactory ccf = new ContextConverterFactory();
        boolean isPortal = ccf.isPortal();
        ContextConverterRegistry ccRegistry = new ContextConverterRegistry(isPortal ? ccf : new weblogic.security.providers.xacml.ContextConverterFactory());

        DirectionConverterRegistry dcRegistry = new DirectionConverterRegistry(new DirectionConverterFactory());

        ResourceConverterRegistry rcRegistry = new ResourceConverterRegistry();
        RoleConverterRegistry rlcRegistry = new RoleConverterRegistry(new RoleConverterFactory());

        SubjectConverterRegistry scRegistry = new SubjectConverterRegistry();
        scRegistry.register(new SubjectConverterFactory(), Subject.class);

        DateTimeEvaluators dte = isPortal ? new com.bea.security.providers.xacml.entitlement.p13n.DateTimeEvaluators() : null;

        EvaluationCtxFactory frameworkCtxFactory = new EvaluationCtxFactory(ccRegistry, dcRegistry, rcRegistry, rlcRegistry, scRegistry, log, dte);

        com.bea.security.xacml.context.EvaluationCtxFactory ctxFactory = new com.bea.security.xacml.context.EvaluationCtxFactory(log);

        RoleAssignmentPolicyDecisionPoint pdp = createRoleAssignmentPDP(aRegistry, store, frameworkCtxFactory, log, isProduction, isSecure);

        pdpItem = new PolicyDecisionPointItem(pdp, store, frameworkCtxFactory, ctxFactory, aRegistry);

        this.rapdps.put(key, pdpItem);
      }

      return pdpItem;
    }
  }

  /**
   * Builds the same registry set as createAuthorizationPDP; it differs only in using a
   * role-assignment policy registry and decision point.
   */
  public RoleAssignmentPolicyDecisionPoint createRoleAssignmentPDP(AttributeRegistry aRegistry, PolicyStore store, EvaluationCtxFactory frameworkCtxFactory, LoggerSpi log, boolean inProductionMode, boolean inSecureMode)
    throws URISyntaxException, DocumentParseException, PolicyStoreException
  {
    String subjectIssuer = "WebLogic";
    String resourceIssuer = "WebLogic";
    String actionIssuer = "WebLogic";
    String environmentIssuer = "WebLogic";

    PolicyEvaluatorRegistry pEvalRegistry = new PolicyEvaluatorRegistry();

    PolicyCombinerEvaluatorRegistry pcRegistry = new PolicyCombinerEvaluatorRegistry();

    RuleEvaluatorRegistry rRegistry = new RuleEvaluatorRegistry();
    RuleCombinerEvaluatorRegistry rceRegistry = new RuleCombinerEvaluatorRegistry();

    TargetEvaluatorRegistry tRegistry = new TargetEvaluatorRegistry();

    FunctionRegistry fRegistry = new FunctionRegistry();
    fRegistry.register(new CustomFunctions(inProductionMode, inSecureMode));

    AttributeDesignatorRegistry rdRegistry = new AttributeDesignatorRegistry();
    rdRegistry.register(new ResourceAttributeDesignatorFactory(resourceIssuer));

    AttributeDesignatorRegistry adRegistry = new AttributeDesignatorRegistry();
    adRegistry.register(new ActionAttributeDesignatorFactory(actionIssuer));

    AttributeDesignatorRegistry edRegistry = new AttributeDesignatorRegistry();
    edRegistry.register(new EnvironmentAttributeDesignatorFactory(environmentIssuer));

    SubjectAttributeDesignatorRegistry sdRegistry = new SubjectAttributeDesignatorRegistry();
    sdRegistry.register(new SubjectAttributeDesignatorFactory(subjectIssuer, frameworkCtxFactory));
    com.bea.security.xacml.expression.ExpressionRegistry eRegistry = new com.bea.security.xacml.expression.ExpressionRegistry();

    RoleAssignmentPolicyRegistry polRegistry = new RoleAssignmentPolicyRegistry();
    polRegistry.register(store.getFinder());

    return new RoleAssignmentPolicyDecisionPoint(new Configuration(polRegistry, pEvalRegistry, pcRegistry, rRegistry, rceRegistry, tRegistry, aRegistry, fRegistry, rdRegistry, adRegistry, edRegistry, sdRegistry, eRegistry, log));
  }

  /**
   * Removes the authorization item and its type-0 store for this key, so the next reuse call
   * builds both again. The logged size is taken before removal.
   */
  synchronized void clearATZMaps(String domainName, String realmName, LoggerSpi log, PolicyStoreConfigurator configurator)
  {
    if (log.isDebugEnabled()) {
      log.debug("PolicyDecisionPointFactory.clearATZMaps: apdps_map size: " + this.apdps.size() + ", realm: " + realmName + ", domain: " + domainName);
    }

    this.apdps.remove(new Key(domainName, realmName, configurator.getClass().getName()));
    this.storeMap.remove(new Key(domainName, realmName, 0, configurator.getClass().getName()));
  }

  /**
   * Role counterpart of clearATZMaps: removes the role item and the type-1 store for the key.
   */
  synchronized void clearRoleMaps(String domainName, String realmName, LoggerSpi log, PolicyStoreConfigurator configurator) {
    if (log.isDebugEnabled()) {
      log.debug("PolicyDecisionPointFactory.clearRoleMaps: rapdps_map size: " + this.rapdps.size() + ", realm: " + realmName + ", domain: " + domainName);
    }

    this.rapdps.remove(new Key(domainName, realmName, configurator.getClass().getName()));
    this.storeMap.remove(new Key(domainName, realmName, 1, configurator.getClass().getName()));
  }

  /**
   * Returns the cached store for this type and key when reuse is set, otherwise asks the
   * configurator for a new one. The attribute registry reaches only a newly created store; a
   * reused store keeps the registry it was first built with.
   */
  private PolicyStore getStore(int type, String domainName, String realmName, PolicyStoreConfigurator configurator, AttributeRegistry registry, boolean reuse)
    throws PolicyStoreException, URISyntaxException, DocumentParseException
  {
    Key key = new Key(domainName, realmName, type, configurator.getClass().getName());
    PolicyStore store = null;
    if (reuse) {
      store = this.storeMap.get(key);
    }
    if (store == null) {
      store = configurator.newPolicyStore(type, registry);
      // A new store always replaces the cached one, even when reuse is false.
      this.storeMap.put(key, store);
    }
    return store;
  }
  /**
   * Composite cache key of domain, realm, store type and class name; any part may be null and
   * still compare correctly.
   */
  private static class Key {
    private String domainName;
    private String realmName;
    private int type = 0;
    private String className = "";
    /**
     * Zero means not yet computed. The fields are set only in the constructor, so the cached value
     * stays valid; a hash that truly comes out 0 is recomputed on each call.
     */
    private int hash = 0;

    public Key(String domainName, String realmName, String className) {
      this(domainName, realmName, 0, className);
    }

    public Key(String domainName, String realmName, int type) {
      this(domainName, realmName, type, "");
    }

    public Key(String domainName, String realmName, int type, String className) {
      this.domainName = domainName;
      this.realmName = realmName;
      this.type = type;
      this.className = className;
    }

    public int hashCode()
    {
      // Seeds with 23 and folds in the four fields in a fixed order, matching the fields compared
      // in equals.
      if (this.hash == 0) {
        this.hash = 23;
        this.hash = HashCodeUtil.hash(this.hash, this.domainName);
        this.hash = HashCodeUtil.hash(this.hash, this.realmName);
        this.hash = HashCodeUtil.hash(this.hash, this.type);
        this.hash = HashCodeUtil.hash(this.hash, this.className);
      }
      return this.hash;
    }

    public boolean equals(Object other)
    {
      if (this == other) return true;
      if (!(other instanceof Key)) return false;
      Key o = (Key)other;
      // Each string field matches when both are the same reference (including both null) or are
      // equal by value. The type must also match exactly, so a type-0 key and a type-1 key for the
      // same realm differ.
      return ((this.domainName == o.domainName) || ((this.domainName != null) && (this.domainName.equals(o.domainName)))) && ((this.realmName == o.realmName) || ((this.realmName != null) && (this.realmName.equals(o.realmName)))) && (this.type == o.type) && ((this.className == o.className) || ((this.className != null) && (this.className.equals(o.className))));
    }
  }
}
