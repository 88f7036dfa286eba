/*
 * Manages registration of predicate classes with the entitlement engine that a
 * DefaultAuthorizationUtils helper supplies, and writes an audit event for each register or
 * unregister attempt. Lookups go straight to the engine. Register and unregister first ask the
 * global service locator whether the admin server is available. If it is not, they refuse, audit a
 * failure and throw. Otherwise they call the engine and turn its entitlement exceptions into
 * management exceptions after auditing them. Events are written only when the helper has an
 * auditor.
 */
package weblogic.security.providers.authorization;

import weblogic.core.base.api.AdminServerStatusService;
import weblogic.entitlement.data.EnDuplicateKeyException;
import weblogic.entitlement.data.EnFinderException;
import weblogic.entitlement.expression.InvalidPredicateClassException;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidPredicateException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.SecurityLogger;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.AuditorService;
import weblogic.server.GlobalServiceLocator;

public class DefaultPredicateMgrImpl  {

    /**
     * Source of both the engine and the auditor; it is assigned once in the constructor and is
     * non-null from then on.
     */
    private DefaultAuthorizationUtils helper;

    public DefaultPredicateMgrImpl(DefaultAuthorizationUtils helper) {
	// A null helper fails here at construction instead of on the first engine or audit call.
	if (helper == null) {
	    throw new NullPointerException(SecurityLogger.getNullHelper());
	} else {
	    this.helper = helper;
	}
    }

    /**
     * Builds one predicate event from the severity, operation name and class name, and attaches
     * the exception only when one is given; when the helper returns no auditor the event is
     * silently dropped.
     */
    private void audit(
            AuditSeverity severity,
            String eventType,
            String predClassName,
            Exception ex) {
        AuditorService auditor = helper.getAuditor();
        if (auditor != null) {
	    AuditPredicateEventImpl event
                = new AuditPredicateEventImpl(
                    severity,
                    eventType,
                    predClassName);
            if (ex != null) {
                event.setFailureException(ex);
            }
	    auditor.providerAuditWriteEvent(event);
        }
    }

    public boolean isRegisteredPredicate(String predClassName) {
	return helper.getEngine().isRegistered(predClassName);
    }

    public String[] getRegisteredPredicates(String nameFilter) {
	return helper.getEngine().getPredicates(nameFilter);
    }

    public void registerPredicate(String predClassName)
	    throws AlreadyExistsException, InvalidPredicateException {
        // Registration is only allowed while the admin server is reachable; otherwise the refusal
        // is audited as a failure and then thrown as InvalidPredicateException.
        AdminServerStatusService asss =
          GlobalServiceLocator.getServiceLocator()
            .getService(AdminServerStatusService.class);
        if (!asss.isAdminServerAvailable()) {
            InvalidPredicateException ex =
                new InvalidPredicateException(
		com.bea.common.security.SecurityLogger.
		    getManagementOperationUnsupported());
	    audit(AuditSeverity.FAILURE, "Register Predicate", predClassName, ex);
            throw ex;
        }

	// Each attempt is audited exactly once: success only after the engine call returns, failure in
	// whichever catch runs; duplicates become AlreadyExistsException, bad classes
	// InvalidPredicateException, and runtime exceptions are rethrown unchanged.
	try {
	    helper.getEngine().registerPredicate(predClassName);
	    audit(AuditSeverity.SUCCESS, "Register Predicate", predClassName, null);
	} catch (EnDuplicateKeyException ex) {
	    audit(AuditSeverity.FAILURE, "Register Predicate", predClassName, ex);
	    throw new AlreadyExistsException(ex);
	} catch (InvalidPredicateClassException ex) {
	    audit(AuditSeverity.FAILURE, "Register Predicate", predClassName, ex);
	    throw new InvalidPredicateException(ex);
	} catch (RuntimeException ex) {
	    audit(AuditSeverity.FAILURE, "Register Predicate", predClassName, ex);
	    throw ex;
	}
    }

    public void unregisterPredicate(String predClassName)
	    throws NotFoundException {
        // Same admin server check as registration, but reported as NotFoundException because that
        // is the only checked exception this method declares.
        AdminServerStatusService asss =
          GlobalServiceLocator.getServiceLocator()
            .getService(AdminServerStatusService.class);
        if (!asss.isAdminServerAvailable()) {
            NotFoundException ex =
                new NotFoundException(
		com.bea.common.security.SecurityLogger.
		    getManagementOperationUnsupported());
	    audit(AuditSeverity.FAILURE,
                "Unregister Predicate", predClassName, ex);
            throw ex;
        }

	// A predicate the engine cannot find is audited and rethrown as NotFoundException; any other
	// runtime failure is audited and propagated as-is.
	try {
	    helper.getEngine().unregisterPredicate(predClassName);
	    audit(AuditSeverity.SUCCESS, "Unregister Predicate", predClassName, null);
	} catch (EnFinderException ex) {
	    audit(AuditSeverity.FAILURE, "Unregister Predicate", predClassName, ex);
	    throw new NotFoundException(ex);
	} catch (RuntimeException ex) {
	    audit(AuditSeverity.FAILURE, "Unregister Predicate", predClassName, ex);
	    throw ex;
	}
    }
}
