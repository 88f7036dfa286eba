/*
 * Applies one named policy collection to the policy store. The constructor lists the resource ids
 * the collection already holds. Each setPolicy or setUncheckedPolicy call writes one entry and
 * drops its id from that list. done() removes the leftover ids, but only when stored collection
 * info exists, and then saves the name, version and timestamp. After a successful done() every
 * public method throws IllegalStateException, and each write or removal is audited when auditing
 * is on.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.service.AuditService;
import com.bea.common.security.service.Identity;
import com.bea.common.security.service.IdentityService;
import com.bea.security.providers.xacml.ConflictException;
import com.bea.security.providers.xacml.StoredPolicyCollectionInfo;
import com.bea.security.providers.xacml.entitlement.PolicyManager;
import com.bea.security.xacml.ConcurrentModificationException;

import java.util.Set;

import weblogic.management.utils.CreateException;
import weblogic.security.providers.xacml.authorization.AuditPolicyEventImpl;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.ConsumptionException;
import weblogic.security.spi.PolicyCollectionHandler;
import weblogic.security.spi.Resource;

public class PolicyCollectionHandlerImpl implements PolicyCollectionHandler {

   long startTime;
   private String name;
   private String version;
   private String timeStamp;
   private LoggerSpi log;
   private PolicyManager manager;
   private AuditService auditor;
   private IdentityService identityService;
   private StoredPolicyCollectionInfo pci;
   /**
    * Set only at the very end of done(), so a done() that throws leaves the handler usable.
    */
   private boolean done = false;
   /**
    * Ids still present when done() runs are treated as stale and removed; entries are taken out as
    * they are set.
    */
   private final Set<String> existingRes;

   PolicyCollectionHandlerImpl(LoggerSpi log, PolicyManager manager, AuditService auditor,
      IdentityService identityService, StoredPolicyCollectionInfo pci, String name, String version,
      String timeStamp) throws ConsumptionException {

      startTime		= System.currentTimeMillis();

      this.name			= name;
      this.version		= version;
      this.timeStamp      = timeStamp;
      this.log			= log;
      this.manager		= manager;
      this.auditor		= auditor;
      this.identityService = identityService;
      this.pci			= pci;

      try {
         // Any failure while listing is wrapped, so a handler is never built without this set.
         existingRes = manager.listPolicyCollection(name);
      } catch (Exception e) {
         throw new ConsumptionException (e);
      }
   }

   public void setPolicy(Resource resource, String[] roleNames) throws ConsumptionException {

      if (done) {
         throw new IllegalStateException("Handler already used!");
      }

      if (log.isDebugEnabled()) {
         log.debug ("XACML Authorization Policy Consumer setPolicy(): Resource: " +
               (resource != null ? resource.toString() : null));

         log.debug ("XACML Authorization Policy Consumer setPolicy(): Role:");
         if (roleNames != null) {
            for (int i = 0; i < roleNames.length; ++i) {
               log.debug ("\troleName: " + roleNames[i]);
            }
         }
      }

      StringBuffer exp = new StringBuffer();
      // With null or empty roles the expression stays the empty string and is still written.
      if (roleNames == null || roleNames.length <= 0) {
         // No roles given: the expression stays empty
      } else {
         // For roles {"Admin","Deployer"}: "Admin" is appended and i becomes 1, which is below 2,
         // so ',' follows; "Deployer" is appended and i becomes 2, so ')' closes it, giving
         // "Rol(Admin,Deployer)".
         exp.append("Rol(");
         int i = 0;
         while (true) {
            exp.append(roleNames[i++]);
            if (i >= roleNames.length) {
               exp.append(')');
               break;
            }
            exp.append(',');
         }
      }
      String expression = exp.toString();
      if (log.isDebugEnabled())
         log.debug("XACML Authorization Policy Consumer setPolicy(): Built role expression of " + expression );

      setPolicyInternal(resource, expression);
      if (log.isDebugEnabled()) 
         log.debug("XACML Authorization Policy Consumer setPolicy(): successfully completed");
   }

   public void setUncheckedPolicy(Resource resource) throws ConsumptionException {

      if (done) {
         throw new IllegalStateException("Handler already used!");
      }

      if (log.isDebugEnabled()) 
         log.debug("XACML Authorization Policy Consumer setUncheckedPolicy(): Resource: " +
                (resource != null ? resource.toString() : null));
      String expression = "?weblogic.entitlement.rules.UncheckedPolicy()";
      setPolicyInternal(resource, expression);
      if (log.isDebugEnabled()) 
         log.debug("XACML Authorization Policy Consumer setUncheckedPolicy(): successfully completed");
   }

   private void setPolicyInternal(Resource resource, String expression) throws ConsumptionException {

      // A null resource is keyed as "NULL" both for the stale set and for the audit record.
      String resId = (resource != null ? resource.toString() : "NULL");
      boolean policyCreated;
      // The id is dropped before the write, so an entry whose write fails or conflicts is still
      // kept out of removal in done().
      existingRes.remove(resId);

      try {
         // A true result means a new entry, audited as a deploy; false means an existing entry was
         // updated.
         policyCreated = manager.setPolicyCollectionEntry(name, resource, expression);

         if (policyCreated) {
            audit(AuditSeverity.SUCCESS, "Deploy Authorization Policy", resId, expression, null);
         } else {
            audit(AuditSeverity.SUCCESS, "Update Authorization Policy", resId, expression, null);
         } 

      } catch (CreateException ce) {
         // A concurrent-modification failure is neither audited nor rethrown.
         if (ce.getCause() instanceof ConcurrentModificationException) {
            // treat this as done by another thread and skip this entry
         } else {
            if (log.isDebugEnabled()) 
               log.debug("XACML Authorization Policy Consumer setPolicy(): Creation of resource failed: " + ce
                     .toString());
            audit(AuditSeverity.FAILURE, "Deploy Authorization Policy", resId, expression, ce);
            throw new ConsumptionException(SecurityLogger.getFailedToCreateResource(), ce);
         }
      } catch (ConflictException exc) {
         if (log.isDebugEnabled()) 
            log.debug("XACML Authorization Policy Consumer setPolicy(): Conflict detected, resource '" +
                    resId + "' not updated with '" + expression + "'");
         return;
      }
      
      if (log.isDebugEnabled()) log.debug("XACML Authorization Policy Consumer setPolicy(): " + expression +
             " successfully set for " + resId);

   }

   public void done() throws ConsumptionException {

      if (done) {
         throw new IllegalStateException("Handler already used!");
      }

      if (log.isDebugEnabled()) 
         log.debug("XACML Authorization Policy Consumer done()");
      // Stale ids are removed only when collection info was already stored; on a first load
      // nothing is removed.
      if (pci != null) {
         try{
            for (String resId : existingRes) {
               manager.removePolicy(resId);
               audit(AuditSeverity.SUCCESS, "Undeploy Authorization Policy", resId, null, null);
            }
            if (log.isDebugEnabled()) log.debug("XACML Authorization Policy Consumer done(): policy collection info cleanup complete");
         } catch (Exception exc) {
            if (exc.getCause() instanceof ConcurrentModificationException) {             
            } else {
               log.debug("XACML Authorization Policy Consumer done(): Removal of resource failed: " + exc.toString());
               String resId = pci.getName();
               audit(AuditSeverity.FAILURE, "Undeploy Authorization Policy", resId, null, exc);
               throw new ConsumptionException(SecurityLogger.getPolicyRemovalError(), exc);
            }
         } 
      }
      try {
         // The saved version and timestamp are what PolicyConsumerHelper compares against to skip
         // a repeat of the same collection.
         manager.createPolicyCollectionInfo(name, version, timeStamp);
         if (log.isDebugEnabled()) log.debug("XACML Authorization Policy Consumer done(): Saved policy collection info");
      } catch (CreateException exc) {
         if (exc.getCause() instanceof ConcurrentModificationException) {
         } else {
            if (log.isDebugEnabled()) log.debug("XACML Authorization Policy Consumer done(): Exception: " +
                exc.toString(), exc);
            throw new ConsumptionException(exc);
         }
      }

      done = true;
   }

   private void audit(AuditSeverity severity, String eventType, String resourceId, String policy,
   Exception ex) {
      // Nothing is written when there is no auditor or auditing is off, and the subject is null
      // when there is no current identity.
      if (auditor != null && auditor.isAuditEnabled()) {
         Identity identity = identityService.getCurrentIdentity();
         AuditPolicyEventImpl event = new AuditPolicyEventImpl(severity, eventType, resourceId,
         policy, (identity == null) ? null : identity.getSubject());
         if (ex != null) event.setFailureException(ex);
         auditor.writeEvent(event);
      }
   }
}
