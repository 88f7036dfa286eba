/*
 * Runs a role deployment session for one application or component. startDeployRoles stores the
 * roles already held for it in a handle. Each deployRole call writes one role and strikes it from
 * that set. endDeployRoles then removes whatever is left, so roles that were not deployed again
 * are dropped. The handle carries all session state, so callers must use the handle from
 * startDeployRoles and keep that order of calls. deleteApplicationRoles works without a handle and
 * removes everything listed for the application.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.utils.Pair;
import com.bea.security.providers.xacml.entitlement.RoleManager;
import com.bea.security.xacml.ConcurrentModificationException;
import com.bea.security.xacml.cache.resource.ResourcePolicyIdUtil;

import java.util.Set;

import weblogic.management.utils.CreateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.security.spi.ApplicationInfo;
import weblogic.security.spi.DeployHandleCreationException;
import weblogic.security.spi.DeployRoleHandle;
import weblogic.security.spi.Resource;
import weblogic.security.spi.RoleCreationException;
import weblogic.security.spi.RoleRemovalException;

public class DeployableRoleProviderV2Helper extends DeployableProviderV2Helper {

   /**
    * Role store shared by every handle this helper creates; it is used to list, set and remove
    * roles.
    */
   private RoleManager manager;

   public DeployableRoleProviderV2Helper(LoggerSpi log, RoleManager manager,
                                 boolean webAppFilesCaseInsensitive) {
      // The log and webAppFilesCaseInsensitive used below are inherited fields; this constructor
      // only adds the role store.
      super(log, webAppFilesCaseInsensitive);
      this.manager = manager;
   }

   public DeployRoleHandle startDeployRoles(ApplicationInfo info)
   throws DeployHandleCreationException {
      
      if(info == null) {
         throw new DeployHandleCreationException(SecurityLogger.getApplicationInformationNotSupplied());
      }

      String appId = info.getApplicationIdentifier();
      ApplicationInfo.ComponentType compType = info.getComponentType();
      String compName = info.getComponentName();
      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper startDeployRoles(): " + appId);
         log.debug("    Component Type: " + compType);
         if (compName != null) 
            log.debug("    Component Name: " + compName);
      }

      // The handle keeps the identifiers and, once set, the stale-role set that deployRole calls
      // shrink and endDeployRoles empties.
      DeployRoleHandleImpl myHandle = new DeployRoleHandleImpl(appId, compType, compName, System.currentTimeMillis());
      try {
         //lookup existing roles in manager
         String[] id = SearchHelper.getSearchIds(myHandle.appId, myHandle.compType, myHandle.compName, webAppFilesCaseInsensitive);
         // When no search ids are produced, no role set is attached, so endDeployRoles for this
         // session removes nothing.
         if (id != null) {
            // The two search ids are passed as a pair; the left set of the result holds
            // resource/role entries and the right set holds policy id strings.
            Pair<Set<ResourcePolicyIdUtil.RoleResource>, Set<String>> existing = manager.listRoles(id[0], id[1], true);
            myHandle.setRoleDelta(existing);
         }
      } catch (NotFoundException re) {
         // A lookup failure caused by concurrent modification is ignored and the handle is
         // returned with no role set, so stale cleanup is skipped for this session.
         if (!(re.getCause() instanceof ConcurrentModificationException)) {
            throw new DeployHandleCreationException(SecurityLogger.getRoleRemovalError(), re);
         }
      }

      return myHandle;
   }

   /**
    * A create failure caused by ConcurrentModificationException is swallowed, so the caller sees
    * the role as deployed.
    */
   private void deployRole(Resource resource, String role, String expression) throws RoleCreationException {
      try {
         manager.setRole(resource, role, expression, null);
         if (log.isDebugEnabled()) 
            log.debug("XACML RoleMapper deployRole(): role " + role + ", policy " + expression +
                      " successfully deployed for resource " + (resource != null ? resource.toString() : ""));
      } catch (CreateException ce) {
         if (!(ce.getCause() instanceof ConcurrentModificationException)) {
            throw new RoleCreationException(SecurityLogger.getFailedToCreateRole(), ce);
         }
      } 
   }

   /**
    * The entry leaves the stale set before the store is written, so even a failed write keeps
    * endDeployRoles from removing that role. The cast requires a handle made by startDeployRoles.
    */
   private void deployRole(DeployRoleHandle handle, Resource resource, String role, String expression) throws RoleCreationException{
      ((DeployRoleHandleImpl)handle).removeRoleEntryFromDelta(resource, role);
      deployRole(resource, role, expression);
   }

   public void deployRole(DeployRoleHandle handle, Resource resource,
                          String roleName, String[] userAndGroupNames)
   throws RoleCreationException {
      
      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper deployRole():\n\tResource: " + (resource != null ? resource.toString() : "")
                  + "\tRoleName: " + roleName);
         log.debug("\tuserAndGroupNames: ");
         if (userAndGroupNames != null) {
            for (int i = 0; i < userAndGroupNames.length; ++i) {
               log.debug("\t\tuserAndGroup: " + userAndGroupNames[i]);
            }
         }
      }

      // The expression is built by the inherited createRoleExpression from the user and group
      // names, which may be null.
      String expression = createRoleExpression(userAndGroupNames);
      if (log.isDebugEnabled())
         log.debug("XACML RoleMapper deployRole(): Built role expression of " + expression );

      deployRole(handle, resource, roleName, expression);
      if (log.isDebugEnabled())
         log.debug("Default XACML deployRole(): policy " + expression + " successfully deployed for role " + roleName);
   }

   public void endDeployRoles(DeployRoleHandle handle)
   throws RoleCreationException {

      if(handle == null) {
         throw new RoleCreationException(SecurityLogger.getDeployHandleNotSupplied());
      }
      if (log.isDebugEnabled())
         log.debug("XACML RoleMapper endDeployRoles(): " + handle);

      // Only the stale set matters here; each role still in it was never redeployed in this
      // session.
      DeployRoleHandleImpl myHandle = (DeployRoleHandleImpl)handle;
      try {
         myHandle.cleanStaledRoles(manager);
      } catch (RemoveException re) {
         // If a removal fails partway, the remaining entries stay in the handle's set, because
         // cleanStaledRoles clears the set only after its loop completes.
         if (!(re.getCause() instanceof ConcurrentModificationException)) {
           throw new RoleCreationException(SecurityLogger.getRoleRemovalError(), re);
         }
      }

      if (log.isDebugEnabled()) 
         log.debug("XACML RoleMapper endDeployRoles(): successfully completed");
      return;
   }

   public void undeployAllRoles(DeployRoleHandle handle)
   throws RoleRemovalException {

      if (log.isDebugEnabled()) 
         log.debug("XACML RoleMapper undeployAllRoles(): completed");
      // Intentionally removes nothing; only the completion is logged.
      return;
   }

   
   public void deleteApplicationRoles(ApplicationInfo info)
   throws RoleRemovalException {
      
      if(info == null) {
         throw new RoleRemovalException(SecurityLogger.getApplicationInformationNotSupplied());
      }

      String appId = info.getApplicationIdentifier();
      ApplicationInfo.ComponentType compType = info.getComponentType();
      String compName = info.getComponentName();
      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper deleteApplicationRoles(): " + appId);
         log.debug("    Component Type: " + compType);
         if (compName != null) {
            log.debug("    Component Name: " + compName);
         }
      }

      try {
         // Unlike startDeployRoles, only the application id is passed, with null component type
         // and name.
         String[] id = SearchHelper.getSearchIds(appId, null, null, webAppFilesCaseInsensitive);
         if (id != null) {
            Pair<Set<ResourcePolicyIdUtil.RoleResource>, Set<String>> roles = 
               manager.listRoles(id[0], id[1], false);
            if (roles != null) {
               // Resource/role pairs are removed one at a time; the bare policy ids in the right
               // set are then removed with a null role.
               for (ResourcePolicyIdUtil.RoleResource rr : roles.getLeft()) {
                  manager.removeRole(rr.getResourceId(), rr.getRole());
               }
               for (String p : roles.getRight()) {
                  manager.removeRole(p, null);
               }
            }
         }
      } catch (NotFoundException ne) {
         throw new RoleRemovalException(SecurityLogger.getRoleRemovalError(), ne);
      } catch (RemoveException re) {
         throw new RoleRemovalException(SecurityLogger.getRoleRemovalError(), re);
      }
      if (log.isDebugEnabled()) 
         log.debug("XACML RoleMapper deleteApplicationRoles(): successfully completed");
   }
   
   /**
    * Per-session state; appId, compType and compName are fixed at creation, and existing is the
    * set of roles not yet redeployed.
    */
   private class DeployRoleHandleImpl implements DeployRoleHandle {
      String appId;
      ApplicationInfo.ComponentType compType;
      String compName;
      long startTime;
      private Pair<Set<ResourcePolicyIdUtil.RoleResource>, Set<String>> existing;

      DeployRoleHandleImpl(String appId, ApplicationInfo.ComponentType compType,String compName, long startTime) {
         this.appId = appId;
         this.compType = compType;
         this.compName = compName;
         this.startTime = startTime;
      }

      public String toString() {
         // For example, appId "shop" with compName "web" gives "shop:web", and a null compName
         // gives just "shop".
         return appId + (compName != null? ":" + compName : "");
      }

      void setRoleDelta(Pair<Set<ResourcePolicyIdUtil.RoleResource>, Set<String>> ap) {
         existing = ap;
      }

      /**
       * Synchronized with cleanStaledRoles so the set is not changed while it is being walked. The
       * key uses "" for a null resource, and it matches only if RoleResource equality agrees with
       * the entries listRoles returned.
       */
      synchronized void removeRoleEntryFromDelta(Resource resource, String role) {
         if (existing != null) {
            existing.getLeft().remove(new ResourcePolicyIdUtil.RoleResource(resource != null ? resource.toString() : "", role));
         }
      }

      synchronized void cleanStaledRoles(RoleManager mgr) throws RemoveException {
         if (existing != null) {
            for (ResourcePolicyIdUtil.RoleResource rr : existing.getLeft()) {
               mgr.removeRole(rr.getResourceId(), rr.getRole());
            }
            // Clearing and nulling the set makes a second endDeployRoles call on the same handle a
            // no-op.
            existing.getLeft().clear();
            existing = null;
         }
      }

   }

}
