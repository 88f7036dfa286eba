/*
 * Decides whether an offered policy collection needs consuming. The stored collection info is
 * looked up by name, and its version and timestamp are compared with the offered ones. When both
 * match, null is returned. Otherwise a PolicyCollectionHandlerImpl is built to apply the
 * collection.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.service.AuditService;
import com.bea.common.security.service.IdentityService;
import com.bea.security.providers.xacml.StoredPolicyCollectionInfo;
import com.bea.security.providers.xacml.entitlement.PolicyManager;

import weblogic.security.spi.ConsumptionException;
import weblogic.security.spi.PolicyCollectionHandler;
import weblogic.security.spi.PolicyCollectionInfo;

public class PolicyConsumerHelper {

	private LoggerSpi					log;
    private PolicyManager manager;
	private AuditService				auditor;
	private IdentityService				identityService;

	public PolicyConsumerHelper(LoggerSpi log, PolicyManager manager,
								AuditService auditor, 
								IdentityService identityService) {

		this.log        = log;
		this.manager   = manager;
		this.auditor		= auditor;
		this.identityService = identityService;
	}

	public PolicyCollectionHandler getPolicyCollectionHandler(PolicyCollectionInfo info) 
                                                            throws ConsumptionException {

		String name = info.getName();
		String version = info.getVersion();
		String timeStamp = info.getTimestamp();

		if (log.isDebugEnabled()) {
			log.debug("XACML Authorization getPolicyCollectionHandler():      name: " + name);
			log.debug("XACML Authorization getPolicyCollectionHandler():   version: " + version);
			log.debug("XACML Authorization getPolicyCollectionHandler(): timestamp: " + timeStamp);
		}

		try {
			StoredPolicyCollectionInfo pci = manager.getPolicyCollectionInfo(name);
			// A null handler tells the caller that this exact version and timestamp were already
			// applied.
			if (isPolicyConsumed(pci, name, version, timeStamp)) {
				if (log.isDebugEnabled()) log.debug("XACML Authorization getPolicyCollectionHandler(): policy consumption skipped");
				return null;
			}
			return new PolicyCollectionHandlerImpl(log, manager, auditor, identityService, 
            pci, name, version, timeStamp);
		} catch (Exception exc) {
			throw new ConsumptionException (exc);
		}
	}

	private boolean isPolicyConsumed(StoredPolicyCollectionInfo pci, String name, String version, String timeStamp) {

		if (pci != null) {
			String setVersion = pci.getVersion();
			String setTimestamp = pci.getTimestamp();
			// Both values must match; a change in either one makes the collection be consumed
			// again. A null offered version or timestamp throws here, and that exception is
			// wrapped by the caller.
			if (version.equals(setVersion) && timeStamp.equals(setTimestamp)) {
				return true;
			} 
		}

		return false;
	}
}
