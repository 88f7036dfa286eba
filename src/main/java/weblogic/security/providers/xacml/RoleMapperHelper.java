/*
 * Works out which roles a subject holds for a resource. An evaluation context is built with the
 * factory and given to the decision point, which returns a map from role name to an unevaluated
 * policy item. RoleMap wraps that map and evaluates an item only when its role is asked for.
 * Granted roles are cached in allowedRoles and refused ones in deniedRoles. Any operation that
 * needs the whole map calls load(), which evaluates the rest once. A null map or an indeterminate
 * result gives an empty HashMap instead.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.security.providers.xacml.EvaluationCtxFactory;
import com.bea.security.providers.xacml.RoleAssignmentPolicyDecisionPoint;
import com.bea.security.xacml.IndeterminateEvaluationException;
import com.bea.security.xacml.PolicyEvaluatorItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import weblogic.security.providers.utils.Utils;
import weblogic.security.service.ContextHandler;
import weblogic.security.service.SecurityRole;
import weblogic.security.spi.Resource;

/**
 * Role Mapper Provider helper to determine roles for a particular user.
 * The RoleMap structure is a decorator around the underlying map
 * produced by the RoleAssignmentPolicyDecisionPoint, evaluating each
 * role lazily when it is first asked for.
 */
public class RoleMapperHelper {

   private final LoggerSpi log;
   private final RoleAssignmentPolicyDecisionPoint pdp;
   private final EvaluationCtxFactory factory;
   private final boolean dumpContext;

   public RoleMapperHelper(LoggerSpi log, RoleAssignmentPolicyDecisionPoint pdp, EvaluationCtxFactory factory,
                           boolean dumpContext) {
      this.log = log;
      this.pdp = pdp;
      this.factory = factory;
      this.dumpContext = dumpContext;
   }

   /**
    * Return security roles for a particular subject
    * 
    * @return the <i>lazy</i> role map, or an empty map if no roles apply.
    */
   public Map<String, SecurityRole> getRoles(Subject subject, Resource resource,
         ContextHandler handler) {

      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper getRoles(): input arguments:");
         log.debug("\t" + Utils.displaySubject(subject));
         if (resource != null) {
            log.debug("\tResource: " + resource);
         }
         // Each parent is logged after stepping to it, so the last debug line always shows
         // "Parent: null".
         Resource walk = resource;
         while (walk != null) {
            walk = walk.getParentResource();
            log.debug("\tParent: " + walk);
         }
         log.debug("\tContext Handler: ");
         if (dumpContext) {
            RoleMapperHelper.logContextHandler("XACML RoleMapper", log, handler);
         }
      }

      try {
         // build up the environment
         Map<String, PolicyEvaluatorItem> map = pdp.getRoles(
               factory.create(subject, null, resource, handler, null));

         if (map != null) {
            // The debug flag is read once here, so GRANTED/DENIED logging keeps the setting that
            // applied when the map was built.
            RoleMap rm = new RoleMap(map, log.isDebugEnabled());
            if (log.isDebugEnabled()) {
               // toString calls load, so with debug on every role is evaluated before the map is
               // returned, and the lazy path is not used.
               log.debug("XACML RoleMapper getRoles(): returning roles " + rm.toString());
            }
            return rm;
         }

      } catch (IndeterminateEvaluationException iee) {
         if (log.isDebugEnabled()) {
            log.debug("XACML RoleMapper getRoles() indeterminate: " + iee.getMessage());
         }
      }
      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper getRoles(): returning no roles");
      }
      // A fresh HashMap is returned here. Unlike RoleMap, it accepts put and remove.
      return new HashMap<String, SecurityRole>();
   }

   /**
    * Name, description and string form are all the role name. Equality and hash depend only on
    * that name, and an instance equals only another SecurityRoleImpl.
    */
   private static class SecurityRoleImpl implements SecurityRole {
      private String roleName;

      public SecurityRoleImpl(Object roleName) {
         this.roleName = roleName.toString();
      }

      public String getName() {
         return roleName;
      }

      public String getDescription() {
         return roleName;
      }

      public String toString() {
         return roleName;
      }

      public int hashCode() {
         return roleName.hashCode();
      }

      public boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (!(other instanceof SecurityRoleImpl)) {
            return false;
         }
         SecurityRoleImpl oi = (SecurityRoleImpl) other;
         return roleName.equals(oi.roleName);
      }
   }

   /**
    * Read-only, lazily evaluated view of the decision point's role map. Its visible contents are
    * exactly the keys in allowedRoles.
    */
   private class RoleMap implements Map<String, SecurityRole> {
      private Map<String, PolicyEvaluatorItem> roles;
      private boolean loaded = false;
      private Map<String, SecurityRole> allowedRoles;
      /**
       * Created on the first refused point lookup and set back to null by load(), because after
       * loading allowedRoles alone is complete.
       */
      private Set<String> deniedRoles;
      private final boolean isDebugEnabled;

      public RoleMap(Map<String, PolicyEvaluatorItem> roles, boolean isDebugEnabled) {
         this.roles = roles;
         this.allowedRoles = new HashMap<String, SecurityRole>();
         this.isDebugEnabled = isDebugEnabled;
      }

      @Override
      public int size() {
         load();
         return allowedRoles.size();
      }

      /**
       * Runs once. Roles already resolved by get or containsKey are skipped, so their items are
       * not evaluated a second time.
       */
      private synchronized void load() {
         if (!loaded) {
            for (Iterator<Map.Entry<String, PolicyEvaluatorItem>> iterator = roles.entrySet().iterator(); iterator.hasNext();) {
               Map.Entry<String, PolicyEvaluatorItem> entry = iterator.next();
               String s = entry.getKey();

               // Check that it hasn't been resolved so far (tho rather paranoid)
               if (!allowedRoles.containsKey(s) && (deniedRoles == null || !deniedRoles.contains(s))) {
                  if (checkPolicyEvaluatorItem(s, entry.getValue())) {
                     allowedRoles.put(s, new SecurityRoleImpl(s));
                  }
               }
            }
            deniedRoles = null;
            loaded = true;
         }
      }

      /**
       * A decision value of 0 grants the role. Any other value, or an indeterminate evaluation,
       * counts as not granted.
       */
      private boolean checkPolicyEvaluatorItem(String role, PolicyEvaluatorItem item) {
         try {
            // decision value 0 means the role is granted
            boolean result = item.evaluate().getDecisionValue() == 0;
            if (isDebugEnabled) {
               log.debug("XACML RoleMapper: accessing role " + role + ": " + (result ? "GRANTED" : "DENIED"));
            }
            return result;
         } catch (IndeterminateEvaluationException iee) {
            if (log.isDebugEnabled()) {
               log.debug("XACML RoleMapper getRoles() indeterminate: " + iee.getMessage());
            }
         }
         return false;
      }

      @Override
      public boolean isEmpty() {
         // If some role is already granted, the map is known to be non-empty and load() is not
         // needed.
         if (!allowedRoles.isEmpty()) {
            return false;
         }
         load();
         return allowedRoles.isEmpty();
      }

      @Override
      public boolean containsKey(Object key) {
         if (!(key instanceof String)) {
            return false;
         }
         if (allowedRoles.containsKey(key)) {
            return true;
         }
         // Example: before loading, containsKey("Admin") finds an item, evaluates it to 0, caches
         // it as granted and returns true. A key the decision point never returned is recorded as
         // denied. After loading, a key missing from allowedRoles returns false without any
         // evaluation.
         if (!loaded) {
            if (deniedRoles != null && deniedRoles.contains(key)) {
               return false;
            }
            String attr = (String) key;
            PolicyEvaluatorItem item = roles.get(attr);
            boolean result = (item != null && checkPolicyEvaluatorItem(attr, item));
            if (result) {
               allowedRoles.put(attr, new SecurityRoleImpl(attr));
            } else {
               if (deniedRoles == null) {
                  deniedRoles = new HashSet<String>();
               }
               deniedRoles.add(attr);
            }
            return result;
         }
         return false;
      }

      @Override
      public boolean containsValue(Object value) {
         load();
         return allowedRoles.containsValue(value);
      }

      @Override
      public SecurityRole get(Object key) {
         if (!(key instanceof String)) {
            return null;
         }
         // Follows the same lookup order as containsKey and caches the result the same way, but
         // returns the cached SecurityRoleImpl instead of a boolean.
         if (allowedRoles.containsKey(key)) {
            return allowedRoles.get(key);
         }
         if (!loaded) {
            if (deniedRoles != null && deniedRoles.contains(key)) {
               return null;
            }
            String attr = (String) key;
            PolicyEvaluatorItem item = roles.get(attr);
            boolean result = (item != null && checkPolicyEvaluatorItem(attr, item));
            if (result) {
               SecurityRole sr = new SecurityRoleImpl(attr);
               allowedRoles.put(attr, sr);
               return sr;
            } else {
               if (deniedRoles == null) {
                  deniedRoles = new HashSet<String>();
               }
               deniedRoles.add(attr);
            }
         }
         return null;
      }

      @Override
      public SecurityRole put(String key, SecurityRole value) {
         // Every mutator throws, because the contents come only from policy evaluation.
         throw new UnsupportedOperationException();
      }

      @Override
      public SecurityRole remove(Object key) {
         throw new UnsupportedOperationException();
      }

      @Override
      public void putAll(Map<? extends String, ? extends SecurityRole> t) {
         throw new UnsupportedOperationException();
      }

      @Override
      public void clear() {
         throw new UnsupportedOperationException();
      }

      @Override
      public Set<String> keySet() {
         load();
         // keySet, values and entrySet evaluate every role first and then return views of
         // allowedRoles.
         return allowedRoles.keySet();
      }

      @Override
      public Collection<SecurityRole> values() {
         load();
         return allowedRoles.values();
      }

      @Override
      public Set<Map.Entry<String, SecurityRole>> entrySet() {
         load();
         return allowedRoles.entrySet();
      }

      @Override
      public String toString() {
         // Gives "<empty>" when no role is granted. Otherwise it gives the granted names joined by
         // ", ", for example "Admin, Deployer", in HashMap iteration order.
         load();
         Iterator<String> it = allowedRoles.keySet().iterator();
         if (!it.hasNext()) {
            return "<empty>";
         } else {
            StringBuffer sb = new StringBuffer();
            while (true) {
               sb.append(it.next());
               if (!it.hasNext()) {
                  return sb.toString();
               }
               sb.append(", ");
            }
         }
      }
   }

   /**
    * Does nothing without a logger. A null handler gets a single debug line. Otherwise each
    * context name is logged with its value, or "Null" when the value is null.
    */
   public static void logContextHandler(String identifier, LoggerSpi log, ContextHandler handler) {

      if (log == null) {
         return;
      }
      if (handler == null) {
         if (log.isDebugEnabled()) {
            log.debug("ContextHandler for " + identifier + "is null.");
         }
         return;
      }

      if (log.isDebugEnabled()) {
         String[] names = handler.getNames();
         log.debug("Logging ContextHandler for " + identifier);
         for (int i=0; i<names.length; ++i) {
            Object val = handler.getValue(names[i]);
            log.debug("\t" + names[i] + "=" + (val == null? "Null": handler.getValue(names[i]).toString()));
         }
      }
   }
}
