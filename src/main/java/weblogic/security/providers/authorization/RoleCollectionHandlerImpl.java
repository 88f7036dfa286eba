/*
 * Receives role definitions for one named collection and stores them through the helper's engine,
 * auditing each change. setRole turns the role's user and group names into one entitlement
 * expression and keys it by an ERoleId built from the resource's unique ID and the role name. It
 * then tries a create and switches to an update when the key already exists. done() asks the
 * engine to clean up after any previously collected role collection info, audits each removed
 * role, saves the new collection info and marks the handler as used.
 */
package weblogic.security.providers.authorization;

import java.util.ArrayList;
import java.util.Iterator;

import weblogic.entitlement.data.ERoleCollectionInfo;
import weblogic.entitlement.data.ERoleId;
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
import weblogic.security.spi.Resource;
import weblogic.security.spi.RoleCollectionHandler;

/**
 * Implementation of RoleCollectionHandler.
 */

public class RoleCollectionHandlerImpl implements RoleCollectionHandler {
    /**
     * Shared by all instances; debug text is built only when the SecurityRoleMap logger has debug
     * enabled.
     */
    private static LoggerWrapper log = LoggerWrapper.getInstance(
        "SecurityRoleMap");

    /**
     * Taken once at construction, before any setRole call, and handed to the engine's role cleanup
     * in done().
     */
    long startTime;
    private String name;
    private String version;
    private String timeStamp; 
    private DefaultAuthorizationUtils helper;
    /**
     * Null when there is no earlier collection info; done() then skips cleanup and only saves the
     * new info.
     */
    private ERoleCollectionInfo roleCollectionInfo; // may be null
    /**
     * Set only at the end of a successful done(); once set, setRole and done() throw
     * IllegalStateException.
     */
    private boolean done = false;

    RoleCollectionHandlerImpl(DefaultAuthorizationUtils  helper,
        ERoleCollectionInfo rci, String name, String version, String timeStamp) {
        startTime = System.currentTimeMillis();
        this.name = name;
        this.version = version;
        this.timeStamp = timeStamp;
        this.helper = helper;
        roleCollectionInfo = rci; // previously collected
    }
    
    /* (non-Javadoc)
     * @see weblogic.security.spi.RoleCollectionHandler#setRole(weblogic.security.spi.Resource, java.lang.String, java.lang.String[])
     */
    public void setRole(Resource resource, String roleName, String[] userAndGroupNames)
    throws ConsumptionException {
        if (done) {
            throw new IllegalStateException("Handler already used!");
        }
        String resourceName = helper.resource2UniqueID(resource);
        // The role is keyed by both the resource ID and the role name, so one role name on two
        // resources gives two separate entries.
        ERoleId role = new ERoleId(resourceName, roleName);

        //create expr
        StringBuffer buf = new StringBuffer();
        // Each name adds a user term and a group term over its escaped form, joined by '|'.
        // Escaped names A and B give Usr(A)|Grp(A)|Usr(B)|Grp(B); an empty array yields an empty
        // expression.
        for (int i = 0; i < userAndGroupNames.length; i++) {
            if (i > 0) {
            buf.append("|");
            }
            // Escaped once per name so the user and group terms carry the same text.
            String escName = Parser.escape(userAndGroupNames[i]);
            buf.append("Usr(" + escName + ")|Grp(" + escName + ")");

        }

        // One-element arrays match the engine's array parameters; index 0 is used for every audit
        // and log below.
        String[] expressions = new String[] {
            buf.toString()
        };
        ERoleId[] scopedRoles = new ERoleId[] {
            role
        };
        if (log.isDebugEnabled()) {
            log.debug("RoleCollectionHandlerImpl for Default Role Mapper " +
                "setRole():  Resource name is " + resourceName + " RoleName is " + roleName +
                     " and expression is " + expressions[0]);
        }
        
        // A successful create is audited as Deploy. A conflict returns with no audit. A duplicate
        // key is retried as Update. Any other create or update failure is audited as FAILURE and
        // rethrown as ConsumptionException.
        try {
            helper.getEngine().createRoleEntitlementsForCollection(name,
                scopedRoles, expressions);
                
            // auditing
            helper.auditRole(AuditSeverity.SUCCESS,
                "Deploy Role", resourceName, roleName, expressions[0], null);
        } catch (EnCreateException exc) {
            if (log.isDebugEnabled()) {
                log.debug(
                    "Default Role Mapper Role Consumer setRole(): "
                        + "Creation of role failed: "
                        + exc.toString());
            }
                       
            // auditing
            helper.auditRole(AuditSeverity.FAILURE,
                "Deploy Role", resourceName, roleName, expressions[0], exc);
            throw new ConsumptionException(
                    SecurityLogger.getFailedToCreateRole(), exc);
        } catch (EnConflictException exc) {
            if (log.isDebugEnabled()) {
                log.debug(
                    "Default RoleMapper Role Consumer setRole(): "
                        + "Conflict detected, role '"
                        + scopedRoles[0]
                        + "' not updated with '"
                        + expressions[0]
                        + "'");
            }
            // Leaves the existing role as it was and skips the final success log.
            return;
        } catch (EnDuplicateKeyException exc) {
            if (log.isDebugEnabled()) {
                log.debug(
                    "Default Role Mapper Role Consumer setRole() "
                        + "Duplicate entry, update the role");
            }
            // Now, update
            try {
                // The update reuses the same arrays as the failed create.
                helper.getEngine().setRoleEntitlementsForCollection(
                    name,
                    scopedRoles,
                    expressions);
                helper.auditRole(AuditSeverity.SUCCESS,
                    "Update Role", resourceName, roleName, expressions[0], null);
            } catch (EnFinderException efe) {
                helper.auditRole(AuditSeverity.FAILURE,
                    "Update Role", resourceName, roleName, expressions[0], efe);
                throw new ConsumptionException(
                    SecurityLogger.getFailedToSetRoleExpr(),
                    efe);
            } catch (EnCreateException ece) {
                helper.auditRole(AuditSeverity.FAILURE,
                    "Update Role", resourceName, roleName, expressions[0], ece);
                throw new ConsumptionException(
                    SecurityLogger.getFailedToSetRoleExpr(),
                    ece);
                    
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(
                "Default Role Mapper Role Consumer setRole(): "
                    + expressions[0]
                    + " successfully set for "
                    + scopedRoles[0]);
        }
    }
    
    /* (non-Javadoc)
     * @see weblogic.security.spi.RoleCollectionHandler#done()
     */
    public void done() throws ConsumptionException {
        if (done) {
            throw new IllegalStateException("Handler already used!");
        }
        if (log.isDebugEnabled()) {
            log.debug("Default Role Mapper Role Consumer done()");
        }
        if (roleCollectionInfo != null) {
        	try {
                // Starts empty, so the audit loop sees only the entries the engine adds during
                // this cleanup call.
                ArrayList removed = new ArrayList();
        		// Passes the earlier collection's name and this handler's construction time; the
        		// engine reports removed roles as strings in the list.
        		helper.getEngine().cleanupAfterCollectionRoles(
                    roleCollectionInfo.getName(),
                    startTime, removed);
        		if (log.isDebugEnabled()) {
        			log.debug("Default Role Mapper Role Consumer done(): role " +
                              "collection info cleanup complete");
        		}
                // auditing; entries are "resourceId::roleName" or a plain role name
                if (!removed.isEmpty()) {
                    Iterator i = removed.iterator();
                    while (i.hasNext()) {
                        String entry = (String)i.next();
                        String roleName = entry;
                        String resId = null;
                        // Splits at the first "::". "res::admin" gives resource "res" and role
                        // "admin". "::admin" gives no resource and role "admin". "admin" has no
                        // separator, so it stays the role name with no resource.
                        int rolIdx = entry.indexOf("::");
                        if (rolIdx != -1) {
                            // An index of 0 means nothing precedes the separator, so the resource
                            // ID stays null rather than becoming an empty string.
                            if (rolIdx >= 1) {
                                resId = entry.substring(0, rolIdx);
                            }
                            roleName = entry.substring(rolIdx+2);
                        }
                        helper.auditRole(AuditSeverity.SUCCESS,
                            "Undeploy Role", resId, roleName, null, null);
                    }
                }
        	} catch (EnFinderException efe) {
        		// A missing earlier collection is only logged; done() still saves the new info.
        		if (log.isDebugEnabled()) {
        			log.debug("Default Role Mapper Role Consumer done(): " +
                              "not found");
        		}
        	} catch (EnRemoveException ere) {
        		if (log.isDebugEnabled()) {
        			log.debug("Default Role Mapper Role Consumer done(): " +
                              "Removal of role failed: " + ere.toString());
        		}
                // The failure audit names the earlier collection in the resource slot, with no
                // role. The exception then stops done() before the save, leaving the handler open.
                helper.auditRole(AuditSeverity.FAILURE,
                "Undeploy Role", roleCollectionInfo.getName(), null, null, ere);
        		throw new ConsumptionException(SecurityLogger.getRoleRemovalError(), ere);
        	}
        }
        try {
            // Runs whether or not cleanup ran, and stores this handler's name, version and time
            // stamp.
            helper.getEngine().createRoleCollectionInfo(name, 
                                                        version,
                                                        timeStamp);
            if (log.isDebugEnabled()) {
                log.debug("Default Role Mapper Role Consumer done(): " +
                          "Saved role collection info");
            }
        } catch (EnCreateException exc) {
            if (log.isDebugEnabled()) {
                log.debug("Default Role Mapper Role Consumer done(): " +
                          "Exception: "
                          + exc.toString(), exc);
            }
            // A create failure leaves done false; a conflict, caught next, is dropped without a
            // log.
            throw new ConsumptionException(exc);
        } catch (EnConflictException ece) {
            // ignore without report
        }
        // Reached after a successful save or an ignored conflict, which closes the handler for any
        // later call.
        done = true;
    }
}
