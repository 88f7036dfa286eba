/*
 * Applies one role collection to the role store and then records that the collection was consumed.
 * The constructor takes a snapshot of the resource/role pairs already stored under the collection
 * name. Each setRole call removes its pair from that snapshot and writes the entry. done() then
 * removes every pair still left in the snapshot, but only when stored collection info was
 * supplied, and saves the name, version and timestamp. Once done() has succeeded, both setRole and
 * done throw IllegalStateException. Each deploy, update or undeploy is reported through audit().
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.service.AuditService;
import com.bea.common.security.service.Identity;
import com.bea.common.security.service.IdentityService;
import com.bea.security.providers.xacml.ConflictException;
import com.bea.security.providers.xacml.StoredRoleCollectionInfo;
import com.bea.security.providers.xacml.entitlement.RoleManager;
import com.bea.security.xacml.ConcurrentModificationException;
import com.bea.security.xacml.cache.resource.ResourcePolicyIdUtil;

import java.util.Set;

import weblogic.management.utils.CreateException;
import weblogic.security.providers.xacml.authorization.AuditRoleEventImpl;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.ConsumptionException;
import weblogic.security.spi.Resource;
import weblogic.security.spi.RoleCollectionHandler;

public class RoleCollectionHandlerImpl implements RoleCollectionHandler {

   long startTime;
   private String name;
   private String version;
   private String timeStamp;
   private LoggerSpi log;
   private RoleManager manager;
   private AuditService auditor;
   private IdentityService identityService;
   private StoredRoleCollectionInfo rci;
   private boolean done = false;

   /**
    * Pairs stored under this collection name before consumption began. Each setRole takes its pair
    * out, so when done() runs, the pairs that remain are the roles this deployment did not set
    * again.
    */
   private final Set<ResourcePolicyIdUtil.RoleResource> existing;

   /**
    * Any failure to list the current collection is wrapped in ConsumptionException, so no handler
    * is built.
    */
   RoleCollectionHandlerImpl(LoggerSpi log, RoleManager manager, AuditService auditor, IdentityService identityService,
                             StoredRoleCollectionInfo rci, String name, String version, String timeStamp) throws ConsumptionException {

      this.startTime = System.currentTimeMillis();
      this.name = name;
      this.version = version;
      this.timeStamp = timeStamp;
      this.log = log;
      this.manager = manager;
      this.auditor = auditor;
      this.identityService = identityService;
      this.rci = rci;
      try {
          existing = manager.listRoleCollection(name);
      } catch (Exception e) {
          throw new ConsumptionException(e);
      }
   }

   @Override
   public void setRole(Resource resource, String roleName, String[] userAndGroupNames) throws ConsumptionException {
      if (done) {
         throw new IllegalStateException("Handler already used!");
      }

      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper Role Consumer setRole(): Resource: " + (resource != null ? resource.toString() : null));
         log.debug("XACML RoleMapper Role Consumer setRole(): RoleName: " + roleName);
         log.debug("XACML RoleMapper Role Consumer setRole(): userAndGroupNames:");
         if (userAndGroupNames != null) {
            for (int i = 0; i < userAndGroupNames.length; i++) {
               log.debug("\tuserAndGroup: " + userAndGroupNames[i]);
            }
         }
      }

      // The user and group names are turned into one role expression string; that expression is
      // what gets stored and audited.
      String expression = DeployableProviderV2Helper.createRoleExpression(userAndGroupNames);

      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper Role Consumer setRole(): Built role expression of " +expression);
      }

      setRoleInternal(resource, roleName, expression);

      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper Role Consumer setRole(): successfully completed");
      }
   }

   private void setRoleInternal(Resource resource, String role, String expression) throws ConsumptionException {
      // A null resource uses the id "NULL" both for matching against the snapshot and in audit
      // events.
      String resId = (resource != null ? resource.toString() : "NULL");
      // The pair leaves the snapshot before the write is attempted. If the write fails, done()
      // will still not remove it.
      existing.remove(new ResourcePolicyIdUtil.RoleResource(resId, role));
      try {
         // A true result means the entry was newly created and is audited as "Deploy Role"; false
         // means it existed and is audited as "Update Role".
         boolean roleCreated = manager.setRoleCollectionEntry(name, resource, role, expression);
         if (roleCreated) {
            audit(AuditSeverity.SUCCESS, "Deploy Role", resId, role, expression, null);
         } else {
            audit(AuditSeverity.SUCCESS, "Update Role", resId, role, expression, null);
         }
      } catch (CreateException ce) {
         // A CreateException caused by ConcurrentModificationException is ignored, and the method
         // returns normally with no audit event. Any other cause is audited as a failed deploy and
         // rethrown.
         if (!(ce.getCause() instanceof ConcurrentModificationException)) {
            if (log.isDebugEnabled()) {
               log.debug("XACML RoleMapper Role Consumer setRole(): Creation of resource failed: " + ce.toString());
            }
            audit(AuditSeverity.FAILURE, "Deploy Role", resId, role, expression, ce);
            throw new ConsumptionException(SecurityLogger.getFailedToCreateResource(), ce);
         }
      } catch (ConflictException exc) {
         if (log.isDebugEnabled()) {
            log.debug("XACML RoleMapper Role Consumer setRole(): Conflict detected, resource '" + resId + "' not updated with '" + expression + "'");
         }
         return;
      }
      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper Role Consumer setRole(): " + expression + " successfully set for " + resId);
      }
   }

   @Override
   public void done() throws ConsumptionException {
      if (done) {
         throw new IllegalStateException("Handler already used!");
      }

      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper Role Consumer done()");
      }

      // When no stored collection info was supplied, the leftover pairs are kept rather than
      // removed.
      if (rci != null) {
         try {
            for (ResourcePolicyIdUtil.RoleResource rr : existing) {
               manager.removeRole(rr.getResourceId(), rr.getRole());
               audit(AuditSeverity.SUCCESS, "Undeploy Role", rr.getResourceId(), rr.getRole(), null, null);
            }
            if (log.isDebugEnabled()) {
               log.debug("XACML RoleMapper Role Consumer done(): role collection info cleanup complete");
            }
         } catch (Exception exc) {
            // The first failing removal stops the loop, so later pairs stay in place. If the cause
            // is ConcurrentModificationException, the method goes on to save the collection info.
            // The failure audit uses the stored collection name as its resource id.
            if (!(exc.getCause() instanceof ConcurrentModificationException)) {
               log.debug("XACML RoleMapper Role Consumer done(): Removal of resource failed: " + exc.toString());
               audit(AuditSeverity.FAILURE, "Undeploy Role", rci.getName(), null, null, exc);
               throw new ConsumptionException(SecurityLogger.getRoleRemovalError(), exc);
            }
         }
      }
      try {
         // Saving the name, version and timestamp is what lets RoleConsumerHelper skip this same
         // collection next time.
         manager.createRoleCollectionInfo(name, version, timeStamp);
         if (log.isDebugEnabled()) {
            log.debug("XACML RoleMapper Role Consumer done(): Saved role collection info");
         }
      } catch (CreateException exc) {
         if (!(exc.getCause() instanceof ConcurrentModificationException)) {
            if (log.isDebugEnabled()) {
               log.debug("XACML RoleMapper Role Consumer done(): Exception: " + exc.toString(), exc);
            }
            throw new ConsumptionException(exc);
         }
      }
      // The flag is set only after both steps succeed, so a done() that threw can be called again.
      done = true;
   }

   /**
    * Does nothing when there is no auditor or auditing is off. The event subject is null when no
    * current identity is available.
    */
   private void audit(AuditSeverity severity, String eventType, String resourceId, String roleName, String policy, Exception ex) {
      if (auditor != null && auditor.isAuditEnabled()) {
         Identity identity = identityService.getCurrentIdentity();
         AuditRoleEventImpl event = new AuditRoleEventImpl(severity, eventType, resourceId, roleName, policy, (identity == null ? null : identity.getSubject()));
         if (ex != null) {
            event.setFailureException(ex);
         }
         auditor.writeEvent(event);
      }
   }
}
