/*
 * Decides whether an incoming role collection needs to be consumed. It compares the incoming
 * version and timestamp with the info stored for the same name. It returns a new
 * RoleCollectionHandlerImpl when the collection needs consuming, and null when it has already been
 * consumed.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.service.AuditService;
import com.bea.common.security.service.IdentityService;
import com.bea.security.providers.xacml.StoredRoleCollectionInfo;
import com.bea.security.providers.xacml.entitlement.RoleManager;

import weblogic.security.spi.ConsumptionException;
import weblogic.security.spi.RoleCollectionHandler;
import weblogic.security.spi.RoleCollectionInfo;

public class RoleConsumerHelper {

   private LoggerSpi log;
   private RoleManager manager;
   private AuditService auditor;
   private IdentityService identityService;

   public RoleConsumerHelper(LoggerSpi log, RoleManager manager, AuditService auditor, IdentityService identityService) {
      this.log = log;
      this.manager = manager;
      this.auditor = auditor;
      this.identityService = identityService;
   }

   /**
    * Any exception from the store lookup, the comparison or the handler constructor is wrapped in
    * ConsumptionException.
    */
   public RoleCollectionHandler getRoleCollectionHandler(RoleCollectionInfo info) throws ConsumptionException {
      String name = info.getName();
      String version = info.getVersion();
      String timeStamp = info.getTimestamp();
      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper getRoleCollectionHandler():      name: " + name);
         log.debug("XACML RoleMapper getRoleCollectionHandler():   version: " + version);
         log.debug("XACML RoleMapper getRoleCollectionHandler(): timestamp: " + timeStamp);
      }
      try {
         StoredRoleCollectionInfo rci = manager.getRoleCollectionInfo(name);
         if (!isRoleConsumed(rci, name, version, timeStamp)) {
            return new RoleCollectionHandlerImpl(log, manager, auditor, identityService, rci, name, version, timeStamp);
         }
      } catch (Exception exc) {
         throw new ConsumptionException(exc);
      }
      if (log.isDebugEnabled()) {
         log.debug("XACML RoleMapper getRoleCollectionHandler(): role consumption skipped");
      }
      // Returning null tells the caller there is nothing to consume.
      return null;
   }

   /**
    * Both version and timestamp must equal the stored values. A difference in either one, or no
    * stored info at all, means the collection must be consumed again. A null incoming version or
    * timestamp can throw NullPointerException here.
    */
   private boolean isRoleConsumed(StoredRoleCollectionInfo rci, String name, String version, String timeStamp) {
      if (rci != null) {
         String setVersion = rci.getVersion();
         String setTimestamp = rci.getTimestamp();
         if (version.equals(setVersion) && timeStamp.equals(setTimestamp)) {
            return true;
         }
      }
      return false;
   }

}
