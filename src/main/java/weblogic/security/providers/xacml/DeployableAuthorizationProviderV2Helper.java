/*
 * Keeps an application's authorization policies in step with a deployment. startDeployPolicies
 * records in a handle the policies already stored for the application or component; each deploy
 * call stores one expression and strikes its resource off that record; endDeployPolicies removes
 * whatever is left, so policies not deployed again in the batch go away. A failure caused by a
 * concurrent modification is ignored at each batch step, other failures become the SPI's
 * deployment exceptions. deleteApplicationPolicies removes an application's policies and policy
 * sets outright.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.utils.Pair;
import com.bea.security.providers.xacml.entitlement.PolicyManager;
import com.bea.security.xacml.ConcurrentModificationException;

import java.util.Set;

import weblogic.entitlement.parser.Parser;
import weblogic.management.utils.CreateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.security.spi.ApplicationInfo;
import weblogic.security.spi.DeployHandleCreationException;
import weblogic.security.spi.DeployPolicyHandle;
import weblogic.security.spi.Resource;
import weblogic.security.spi.ResourceCreationException;
import weblogic.security.spi.ResourceRemovalException;

/**
 * Deploys application policies through the PolicyManager in start, deploy and end batches.
 * Policies that existed at start but were not deployed again in the batch are removed when the
 * batch ends.
 */
public class DeployableAuthorizationProviderV2Helper extends DeployableProviderV2Helper {

   /**
    * Policy store that every deploy and remove call of this helper goes through.
    */
   private PolicyManager manager;

   public DeployableAuthorizationProviderV2Helper(LoggerSpi log, PolicyManager manager,
                                 boolean webAppFilesCaseInsensitive) {
      super(log, webAppFilesCaseInsensitive);
      this.manager = manager;
   }

   public DeployPolicyHandle startDeployPolicies(ApplicationInfo info)
   throws DeployHandleCreationException {
      if (info == null) {
         throw new DeployHandleCreationException(SecurityLogger.getApplicationInformationNotSupplied());
      }
      DeployPolicyHandleImpl handle = new DeployPolicyHandleImpl(info.getApplicationIdentifier(),
            info.getComponentType(), info.getComponentName());
      if (log.isDebugEnabled()) {
         log.debug("XACML Authorization startDeployPolicies(): " + handle);
      }
      try {
         // The search ids also depend on the case flag for web application file names; a null
         // result lists nothing, so the handle's record stays null and the batch end removes
         // nothing.
         String[] id = SearchHelper.getSearchIds(handle.appId, handle.compType, handle.compName, webAppFilesCaseInsensitive);
         if (id != null) {
            // The left set names policies and the right set policy sets, as
            // deleteApplicationPolicies removes them; a batch only prunes and removes the left
            // set, so policy sets found here stay.
            handle.existing = manager.listPolicies(id[0], id[1], true);
         }
      } catch (NotFoundException nfe) {
         // A listing failure caused by a concurrent modification still returns a handle, but with
         // no record, so that batch removes nothing.
         if (!(nfe.getCause() instanceof ConcurrentModificationException)) {
            throw new DeployHandleCreationException(SecurityLogger.getPolicyRemovalError(), nfe);
         }
      }
      return handle;
   }

   private void deploy(DeployPolicyHandle handle, Resource resource, String expression)
   throws ResourceCreationException {
      ((DeployPolicyHandleImpl) handle).deployed(resource);
      // The resource was struck off the record before this store call, so even when setPolicy
      // fails its old policy is not removed at the batch end.
      try {
         manager.setPolicy(resource, expression);
         if (log.isDebugEnabled()) {
            log.debug("XACML Authorization deployPolicy(): policy " + expression + " deployed for " + resource);
         }
      } catch (CreateException ce) {
         // A CreateException caused by a concurrent modification is dropped and the deploy counts
         // as done.
         if (!(ce.getCause() instanceof ConcurrentModificationException)) {
            throw new ResourceCreationException(SecurityLogger.getFailedToCreateResource(), ce);
         }
      }
   }

   /** The resource is granted to the roles given. */
   public void deployPolicy(DeployPolicyHandle handle, Resource resource, String[] roleNames)
   throws ResourceCreationException {
      deploy(handle, resource, Parser.roles2Expr(roleNames));
   }

   /** The resource is open to all. */
   public void deployUncheckedPolicy(DeployPolicyHandle handle, Resource resource)
   throws ResourceCreationException {
      deploy(handle, resource, Parser.uncheckedExpr());
   }

   /** The resource is closed to all. */
   public void deployExcludedPolicy(DeployPolicyHandle handle, Resource resource)
   throws ResourceCreationException {
      deploy(handle, resource, Parser.excludedExpr());
   }

   public void endDeployPolicies(DeployPolicyHandle handle) throws ResourceCreationException {
      // Without the handle the leftover policies cannot be found, so null is refused.
      if (handle == null) {
         throw new ResourceCreationException(SecurityLogger.getDeployHandleNotSupplied());
      }
      // Once every removal succeeds the record is cleared, so a second end on the same handle
      // removes nothing; after a failure the record is kept.
      try {
         ((DeployPolicyHandleImpl) handle).cleanStaledPolicies(manager);
      } catch (RemoveException re) {
         if (!(re.getCause() instanceof ConcurrentModificationException)) {
            throw new ResourceCreationException(SecurityLogger.getPolicyRemovalError(), re);
         }
      } catch (NotFoundException nfe) {
         // already gone
      }
   }

   public void undeployAllPolicies(DeployPolicyHandle handle) throws ResourceRemovalException {
      if (log.isDebugEnabled()) {
         log.debug("XACML Authorization undeployAllPolicies(): completed");
      }
   }

   /** Removes every policy of the application. */
   public void deleteApplicationPolicies(ApplicationInfo info) throws ResourceRemovalException {
      if (info == null) {
         throw new ResourceRemovalException(SecurityLogger.getApplicationInformationNotSupplied());
      }
      try {
         // Component type and name are null here, unlike at batch start; a null result deletes
         // nothing.
         String[] id = SearchHelper.getSearchIds(info.getApplicationIdentifier(), null, null, webAppFilesCaseInsensitive);
         if (id != null) {
            // Policies go first, then policy sets; unlike the batch steps, any failure here is
            // rethrown, whatever its cause.
            Pair<Set<String>, Set<String>> existing = manager.listPolicies(id[0], id[1], false);
            for (String p : existing.getLeft()) {
               manager.removePolicy(p);
            }
            for (String ps : existing.getRight()) {
               manager.removePolicySet(ps);
            }
         }
      } catch (NotFoundException ne) {
         throw new ResourceRemovalException(SecurityLogger.getPolicyRemovalError(), ne);
      } catch (RemoveException re) {
         throw new ResourceRemovalException(SecurityLogger.getPolicyRemovalError(), re);
      }
   }

   /** Batch state for one deployment: the policies found at start that are not yet redeployed. */
   private static class DeployPolicyHandleImpl implements DeployPolicyHandle {
      final String appId;
      final ApplicationInfo.ComponentType compType;
      final String compName;
      /**
       * Null until a listing succeeds, and again after stale policies are removed; both methods
       * below synchronize on the handle, so deploy calls of one batch update it one at a time.
       */
      Pair<Set<String>, Set<String>> existing;

      DeployPolicyHandleImpl(String appId, ApplicationInfo.ComponentType compType, String compName) {
         this.appId = appId;
         this.compType = compType;
         this.compName = compName;
      }

      public String toString() {
         return appId + (compName != null ? ":" + compName : "");
      }

      synchronized void deployed(Resource resource) {
         if (existing != null && resource != null) {
            // The record is matched by the resource's string form.
            existing.getLeft().remove(resource.toString());
         }
      }

      synchronized void cleanStaledPolicies(PolicyManager mgr) throws RemoveException, NotFoundException {
         if (existing != null) {
            for (String p : existing.getLeft()) {
               mgr.removePolicy(p);
            }
            existing = null;
         }
      }
   }
}
