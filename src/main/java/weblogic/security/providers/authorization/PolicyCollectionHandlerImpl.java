/*
 * Receives authorization policy for one named collection and stores it through the helper's
 * engine, auditing each change. A caller may set any number of policies. Each is either a set of
 * role names turned into one expression by the parser, or the parser's unchecked expression. Both
 * paths meet in setPolicyInternal, which first tries to create the resource entry and switches to
 * an update when the key already exists. A final done() call asks the engine to clean up after the
 * previously collected collection info, if there is one, audits each resource it reports as
 * removed, saves the new collection info and closes the handler.
 */
package weblogic.security.providers.authorization;

import java.util.ArrayList;
import java.util.Iterator;

import weblogic.entitlement.data.EPolicyCollectionInfo;
import weblogic.entitlement.data.EnConflictException;
import weblogic.entitlement.data.EnCreateException;
import weblogic.entitlement.data.EnDuplicateKeyException;
import weblogic.entitlement.data.EnFinderException;
import weblogic.entitlement.data.EnRemoveException;
import weblogic.entitlement.parser.Parser;
import weblogic.security.SecurityLogger;
import weblogic.security.shared.LoggerWrapper;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.ConsumptionException;
import weblogic.security.spi.PolicyCollectionHandler;
import weblogic.security.spi.Resource;

/**
 * Implementation of PolicyCollectionHandler.
 */

public class PolicyCollectionHandlerImpl
    implements PolicyCollectionHandler
{
    /**
     * Shared by all instances; the debug text below is built only when the SecurityAtz logger has
     * debug enabled.
     */
    private static LoggerWrapper log = LoggerWrapper.getInstance(
        "SecurityAtz");
    /**
     * Taken once in the constructor, so it predates every setPolicy call on this handler; done()
     * passes it to the engine's cleanup call.
     */
    long                startTime;

    private String name;
    private String version;
    private String timeStamp; 
    private DefaultAuthorizationUtils helper;
    /**
     * Collection info from an earlier collection; when it is null, done() skips the cleanup and
     * removal audit and only saves the new info.
     */
    private EPolicyCollectionInfo pci; // may be null
    /**
     * Becomes true only when done() finishes without throwing; after that every public method
     * throws IllegalStateException, so one handler serves one collection pass. If done() throws,
     * the flag stays false.
     */
    private boolean done = false;

    PolicyCollectionHandlerImpl(DefaultAuthorizationUtils  helper,
        EPolicyCollectionInfo pci, String name, String version,
        String timeStamp) {
        startTime = System.currentTimeMillis();
        this.name = name;
        this.version = version;
        this.timeStamp = timeStamp;
        this.helper = helper;
        this.pci = pci; // previously collected
    }
	/* (non-Javadoc)
	 * @see weblogic.security.spi.PolicyCollectionHandler#setPolicy(weblogic.security.spi.Resource, java.lang.String[])
	 */
	public void setPolicy(Resource resource, String[] roleNames)
		throws ConsumptionException
	{	
	    if (done) {
	        throw new IllegalStateException("Handler already used!");
	    }
	    if (log.isDebugEnabled()) {
	    	log.debug("Default Authorization Policy Consumer setPolicy(): " +
                      "Resource: " + helper.resource2UniqueID(resource));
	    	log.debug("Default Authorization Policy Consumer setPolicy(): " +
			          "Role:");
		    // Runs only with debug on and logs each role name on its own line.
		    for (int i = 0; i < roleNames.length; i++) {
		    	log.debug("\troleName: " + roleNames[i]);
		    }
	    }

	    // The whole role-name array becomes a single expression, so setPolicyInternal always gets
	    // a one-element array and uses index 0 for its audit and log text.
	    String[] expressions = new String[] {
	    	Parser.roles2Expr(roleNames)
        };
	    setPolicyInternal(resource, expressions);
	    if (log.isDebugEnabled()) {
	    	log.debug("Default Authorization Policy Consumer setPolicy(): "
                      + "successfully completed");
	    }
	}

	/* (non-Javadoc)
	 * @see weblogic.security.spi.PolicyCollectionHandler#setUncheckedPolicy(weblogic.security.spi.Resource)
	 */
	public void setUncheckedPolicy(Resource resource)
		throws ConsumptionException
	{
	    if (done) {
	        throw new IllegalStateException("Handler already used!");
	    }
	    if (log.isDebugEnabled()) {
	    	log.debug("Default Authorization Policy Consumer setUncheckedPolicy(): "
                      + "Resource: " + helper.resource2UniqueID(resource));
	    }

	    // Same one-element shape as setPolicy, but it carries the parser's unchecked expression
	    // instead of a role expression.
	    String[] expressions = new String[] {
	    	Parser.uncheckedExpr()
        };
	    setPolicyInternal(resource, expressions);
	    if (log.isDebugEnabled()) {
	    	log.debug("Default Authorization Policy Consumer setUncheckedPolicy()"
			          + ": successfully completed");
	    }
	}

    /**
     * Called by consumer code to indicate that all policy has been 
     * handed over to the implementation.
     */
    public void done() throws ConsumptionException {
        if (done) {
            throw new IllegalStateException("Handler already used!");
        }
        if (log.isDebugEnabled()) {
            log.debug("Default Authorization Policy Consumer done()");
        }
        // Cleanup only applies when earlier collection info was supplied; otherwise done() goes
        // straight to saving the new info.
        if (pci != null) {
            try {
                ArrayList removed = new ArrayList();
                // The engine gets the earlier collection's name, this handler's construction time
                // and an empty list. It fills that list with the names of the resources it
                // removed, which are audited below.
                helper.getEngine().cleanupAfterCollectionResources
                                           (pci.getName(), startTime, removed);
                if (log.isDebugEnabled()) {
                    log.debug("Default Authorization Policy Consumer done():"
                              + " policy collection info cleanup complete");
                }
                // auditing
                if (!removed.isEmpty()) {
                    // Each entry is cast to String and gets one SUCCESS undeploy audit; an empty
                    // list produces no audit.
                    Iterator i = removed.iterator();
                    while (i.hasNext()) {
                        String resourceName = (String)i.next();
                        helper.auditPolicy(AuditSeverity.SUCCESS,
                            "Undeploy Authorization Policy", resourceName, null,
                            null);
                    }
                }
            } catch (EnFinderException efe) {
                // A missing earlier collection is not treated as an error: it is only logged, and
                // done() goes on to save the new info.
                if (log.isDebugEnabled()) {
                    log.debug("Default Authorization Policy Consumer done(): "
                              + "not found");
                }
            } catch (EnRemoveException ere) {
                log.debug("Default Authorization Policy Consumer done(): "
                          + "Removal of resource failed: " + ere.toString());
                // A removal failure is audited against the earlier collection's name, with no
                // single resource. It then aborts done() before the new info is saved, so the
                // handler stays usable.
                helper.auditPolicy(AuditSeverity.FAILURE,
                    "Undeploy Authorization Policy", pci.getName(), null, ere);
                throw new ConsumptionException(SecurityLogger.getPolicyRemovalError(), ere);
            }
        }
        try {
            // Runs whether or not cleanup ran, and records this handler's own name, version and
            // time stamp.
            helper.getEngine().createPolicyCollectionInfo(name, 
                                                          version,
                                                          timeStamp);
            if (log.isDebugEnabled()) {
                log.debug("Default Authorization Policy Consumer done(): "
                          + "Saved policy collection info");
            }
        } catch (EnCreateException exc) {
            if (log.isDebugEnabled()) {
                log.debug("Default Authorization Policy Consumer done(): "
                          + "Exception: " + exc.toString(), exc);
            }
            // A create failure leaves done false; a conflict, caught next, is swallowed and still
            // lets the handler close.
            throw new ConsumptionException(exc);
        } catch (EnConflictException ece) {
            // ignore without report
        }
        // Reached after a successful save or an ignored conflict.
        done = true;
    }
	
    /**
     * Creates first and updates only on a duplicate key. A successful create is audited as Deploy.
     * A conflict returns quietly with no audit. A duplicate key is retried as Update. Any other
     * create or update failure is audited as FAILURE and rethrown as ConsumptionException.
     */
    private void setPolicyInternal(Resource resource, String[] expressions)
                                                 throws ConsumptionException {
	    // The resource becomes the helper's unique ID string, wrapped in a one-element array to
	    // match the engine's array parameters.
	    String[] resourceNames = new String[] {
	    	helper.resource2UniqueID(resource)
        };

	    try {
		    helper.getEngine().createResourceForCollection(name,
                                            resourceNames, expressions);
            
            // auditing
            helper.auditPolicy(AuditSeverity.SUCCESS,
                "Deploy Authorization Policy", resourceNames[0], expressions[0], 
                                                                         null);
	    } catch (EnCreateException exc) {
		    if (log.isDebugEnabled()) {
		    	log.debug("Default Authorization Policy Consumer setPolicy(): "
                          + "Creation of resource failed: " + exc.toString());
		    }
            
            // auditing
            helper.auditPolicy(AuditSeverity.FAILURE,
                "Deploy Authorization Policy", resourceNames[0], expressions[0], 
                                                                          exc);
		    throw new ConsumptionException(SecurityLogger.getFailedToCreateResource(), exc);
	    } catch (EnConflictException exc) {
		    if (log.isDebugEnabled()) {
		    	log.debug("Default Authorization Policy Consumer setPolicy(): "
			          + "Conflict detected, resource '"
                      + resourceNames[0] + "' not updated with '" + 
                                                     expressions[0] + "'");
		    }
		    // Returning here skips the final success log; the log text records that the existing
		    // entry was not updated.
		    return;
	    } catch (EnDuplicateKeyException exc) {
		    if (log.isDebugEnabled()) {
		    	log.debug("Default Authorization Policy Consumer setPolicy() "
                      + "Duplicate entry, update the resource"); 
		    }
		    // Now, update
		    try {
		    	// The update reuses the same name and arrays as the failed create.
		    	helper.getEngine().
			    setResourceEntitlementsForCollection(name,
                                    resourceNames, expressions);
                
                // auditing
                helper.auditPolicy(AuditSeverity.SUCCESS,
                    "Update Authorization Policy", resourceNames[0], expressions[0], null);
                    
		    } catch (EnFinderException efe) {
                // auditing
                helper.auditPolicy(AuditSeverity.FAILURE,
                    "Update Authorization Policy", resourceNames[0], expressions[0], efe);
		    	throw new ConsumptionException(SecurityLogger.getFailedToSetResource(), efe);
		    } catch (EnCreateException ece) {
                // auditing
                helper.auditPolicy(AuditSeverity.FAILURE,
                    "Update Authorization Policy", resourceNames[0], expressions[0], ece);
		    	throw new ConsumptionException(SecurityLogger.getFailedToSetResource(), ece);
	        }
	    }
	    // Reached only after a create or an update succeeds.
	    if (log.isDebugEnabled()) {
	    	log.debug("Default Authorization Policy Consumer setPolicy(): " +
                  expressions[0] + " successfully set for " + resourceNames[0]);
	    }
    }
}
