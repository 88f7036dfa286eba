/*
 * Copies or removes the XACML policies or roles of an application, working through whichever
 * manager the chosen constructor supplied. Each public method turns the application identifier
 * into a two-element search key with SearchHelper.getSearchIds and passes that key to the policy
 * manager if one is set, otherwise to the role manager. Each constructor sets exactly one manager
 * and leaves the other null, so one instance works on policies or on roles, never both. Checked
 * management exceptions are rethrown as the matching security SPI exception, with a message from
 * SecurityLogger.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.utils.Pair;
import com.bea.security.providers.xacml.entitlement.PolicyManager;
import com.bea.security.providers.xacml.entitlement.RoleManager;
import com.bea.security.xacml.cache.resource.ResourcePolicyIdUtil;

import java.util.Set;

import weblogic.management.utils.CreateException;
import weblogic.management.utils.NotFoundException;
import weblogic.management.utils.RemoveException;
import weblogic.security.spi.ApplicationRemovalException;
import weblogic.security.spi.ApplicationVersionCreationException;
import weblogic.security.spi.ApplicationVersionRemovalException;

public class VersionableApplicationProviderHelper {
	private LoggerSpi log;

	/**
	 * Put in front of every debug message so the calling provider's log entries can be told apart.
	 */
	private String logPrefix; 

	/**
	 * Only one of the two managers is non-null; the methods test policyManager first to pick which
	 * one to use.
	 */
	private PolicyManager policyManager = null;
	private RoleManager roleManager = null;
		
	// If true the web app file names are case insensitive
	private boolean webAppFilesCaseInsensitive;
	/**
     * Constructor
     * @param manager policy manager
     */
    public VersionableApplicationProviderHelper(LoggerSpi log, PolicyManager manager, String logPrefix, boolean webAppFilesCaseInsensitive) {
    	this.log = log;
        this.policyManager = manager;
        this.logPrefix = logPrefix;
        // If true the web app file names are case insensitive
        this.webAppFilesCaseInsensitive = webAppFilesCaseInsensitive;
    }
    
    /**
     * Constructor
     * @param manager role manager
     */
    public VersionableApplicationProviderHelper(LoggerSpi log, RoleManager manager, String logPrefix, boolean webAppFilesCaseInsensitive) {
    	this.log = log;
        this.roleManager = manager ;
        this.logPrefix = logPrefix;
        // If true the web app file names are case insensitive
        this.webAppFilesCaseInsensitive = webAppFilesCaseInsensitive;
    }
    
    /**
     * Copies the source application's entries under the id derived from appIdentifier. This builds
     * the new version from an existing one.
     */
    public void createApplicationVersion(String appIdentifier, 
    		String sourceAppIdentifier) throws ApplicationVersionCreationException {
    	if (log.isDebugEnabled()) {
    		log.debug(logPrefix + "createApplicationVersion(): " + appIdentifier  +
    				   " with source " + sourceAppIdentifier);
    	}
		// A null source means there is nothing to copy, so the method returns before it logs that
		// it completed.
		if (sourceAppIdentifier == null) {
			// Nothing to do just return
			return;
		}
		try {
			// If the source resolves to no search key, nothing is copied, but the method still
			// logs that it completed.
			String[] id = SearchHelper.getSearchIds(sourceAppIdentifier, null, null, webAppFilesCaseInsensitive);
			if (id != null) {
	    		// The second search-key element serves as the source id, so it is passed both as
	    		// part of the search key and as the id to copy from.
	    		String sourceId = id[1];
	    		String destId = SearchHelper.getApplicationId(appIdentifier);
	    		if (policyManager != null) {
	    			policyManager.copyPolicies(id[0], id[1], sourceId, destId);
	    		} else if (roleManager != null) {
	    			roleManager.copyRoles(id[0], id[1], sourceId, destId);
	    		}
			}
		} catch (CreateException ce) {
			// A failed copy is reported with the new version's identifier, not the source's.
			throw new ApplicationVersionCreationException(SecurityLogger.getAppVersionCreatePolicyError(appIdentifier), ce);
		}
		if (log.isDebugEnabled()) {
			log.debug(logPrefix + "createApplicationVersion(): successfully completed");
		}
    }
    
    /**
     * Delete the application container base on its application name.
     * @param appIdentifier application name
     */
    public void deleteApplicationVersion(String appIdentifier) throws ApplicationVersionRemovalException {
    	if (log.isDebugEnabled()) {
    		log.debug(logPrefix + "deleteApplicationVersion(): with application name of " + appIdentifier  );
    	}
    	try {
    		// Uses the same lookup as the copy, so a version is resolved the same way whether it
    		// is being created or deleted.
    		String[] id = SearchHelper.getSearchIds(appIdentifier, null, null, webAppFilesCaseInsensitive);
			if (id != null) {				
	    		if (policyManager != null) {
	    			// Passing false to listPolicies gives a pair of sets: single policy ids on the
	    			// left and policy-set ids on the right.
	    			Pair<Set<String>, Set<String>> existing = policyManager.listPolicies(id[0], id[1], false);	    			
	    			if(existing != null) {
	    				// If a removal throws, the loop stops at once and anything already removed
	    				// stays removed.
	    				for (String p : existing.getLeft()) {
	    					policyManager.removePolicy(p);	
	    				}
	    				for (String ps : existing.getRight()) {
	    					policyManager.removePolicySet(ps);	
	    				}
	    			}	    			
	    		} else if (roleManager != null) {
	    			Pair<Set<ResourcePolicyIdUtil.RoleResource>, Set<String>> existing = roleManager.listRoles(id[0], id[1], false);
	    			if(existing != null) {
	    				for (ResourcePolicyIdUtil.RoleResource rr : existing.getLeft()){
	    					// A role is removed by its resource id together with its role name,
	    					// because the role name alone does not identify it.
	    					roleManager.removeRole(rr.getResourceId(), rr.getRole());
	    				}
	    				for (String ps : existing.getRight()) {
	    					roleManager.removeRoleSet(ps, null);
	    				}
	    			}	    
	    		}
			}
		} catch (NotFoundException ne) {
			// NotFoundException and RemoveException both map to the same removal message and
			// differ only in the wrapped cause.
			throw new ApplicationVersionRemovalException(SecurityLogger.getPolicyRemovalError(), ne);
		} catch (RemoveException re) {
			throw  new ApplicationVersionRemovalException(SecurityLogger.getPolicyRemovalError(), re);
		}
		
    	if (log.isDebugEnabled()) {
    		log.debug(logPrefix + "deleteApplicationVersion(): successfully completed");
    	}
    }
    /**
     * Delete the application container base on its application name.
     * @param appName application name
     */
    public void deleteApplication(String appName) throws ApplicationRemovalException {
    	if (log.isDebugEnabled()) {
    		log.debug(logPrefix + "deleteApplication(): with application name of " + appName  );
    	}
    	try {
    		String[] id = SearchHelper.getSearchIds(appName, null, null, webAppFilesCaseInsensitive);
			if (id != null) {
	    		if (policyManager != null) {
	    			// Left entries are removed before right entries, as in
	    			// deleteApplicationVersion.
	    			Pair<Set<String>, Set<String>> existing = policyManager.listPolicies(id[0], id[1], false);
	    			if(existing != null) {
	    				for (String p : existing.getLeft()) {
	    					policyManager.removePolicy(p);	
	    				}
	    				for (String ps : existing.getRight()) {
	    					policyManager.removePolicySet(ps);	
	    				}
	    			}
	    		} else if (roleManager != null) {
	    			Pair<Set<ResourcePolicyIdUtil.RoleResource>, Set<String>> existing =roleManager.listRoles(id[0], id[1], false);
	    			if(existing != null) {
	    				for (ResourcePolicyIdUtil.RoleResource rr: existing.getLeft()) {
	    					roleManager.removeRole(rr.getResourceId(), rr.getRole());
	    				}
	    				for (String ps : existing.getRight()) {
	    					roleManager.removeRoleSet(ps, null);
	    				}
	    			}
	    		}
			}
		} catch (NotFoundException ne) {
			throw new ApplicationRemovalException(SecurityLogger.getPolicyRemovalError(), ne);
		} catch (RemoveException re) {
			throw  new ApplicationRemovalException(SecurityLogger.getPolicyRemovalError(), re);
		}
		
    	// This is reached only if no removal threw; an exception skips the completion log.
    	if (log.isDebugEnabled()) {
    		log.debug(logPrefix + "deleteApplication(): successfully completed");
    	}
    }

}
