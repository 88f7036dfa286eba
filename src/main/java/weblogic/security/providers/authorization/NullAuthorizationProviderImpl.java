/*
 * Authorization provider that grants everything and stores nothing. Every access check returns
 * PERMIT, every resource is reported as protected, and all policy deployment and deletion calls do
 * nothing. The class serves as its own AccessDecision and its own deploy handle, so those getters
 * return this same instance.
 */
package weblogic.security.providers.authorization;

import java.util.Map;

import javax.security.auth.Subject;

import weblogic.management.security.ProviderMBean;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.AccessDecision;
import weblogic.security.spi.ApplicationInfo;
import weblogic.security.spi.DeployHandleCreationException;
import weblogic.security.spi.DeployPolicyHandle;
import weblogic.security.spi.DeployableAuthorizationProviderV2;
import weblogic.security.spi.Direction;
import weblogic.security.spi.Resource;
import weblogic.security.spi.ResourceCreationException;
import weblogic.security.spi.ResourceRemovalException;
import weblogic.security.spi.Result;
import weblogic.security.spi.SecurityServices;

final public class NullAuthorizationProviderImpl
    implements DeployableAuthorizationProviderV2, AccessDecision, DeployPolicyHandle {

    /**
     * Reads no configuration and builds no state, so shutdown has nothing to release either.
     */
    public void initialize(ProviderMBean props, SecurityServices securityServices) {
    }

    public String getDescription() {
        return "Weblogic Null Authorization Provider";
    }

    public void shutdown() {
    }

    public AccessDecision getAccessDecision() {
        return this;
    }

    /**
     * The decision ignores the subject, roles, resource, context handler and direction, so the
     * result is PERMIT whatever is passed, including nulls.
     */
    public Result isAccessAllowed(Subject     subject,
                                  Map         roles,
                                  Resource    resource,
                                  ContextHandler handler,
                                  Direction   direction) {
        return Result.PERMIT;
    }

    /**
     * Reports true for every subject and resource without inspecting either.
     */
    public boolean isProtectedResource(Subject subject, Resource resource) {
        return true;
    }

    /**
     * Hands back this instance for any application, including null, and never throws the declared
     * DeployHandleCreationException.
     */
    public DeployPolicyHandle startDeployPolicies(ApplicationInfo application)
            throws DeployHandleCreationException {
        return this;
    }

    /**
     * The resource and role names are discarded, so no policy survives for endDeployPolicies,
     * undeployAllPolicies or deleteApplicationPolicies to act on.
     */
    public void deployPolicy(DeployPolicyHandle handle,
                             Resource resource,
                             String[] roleNames)
            throws ResourceCreationException {
    }

    public void deployUncheckedPolicy(DeployPolicyHandle handle,
                                      Resource resource)
            throws ResourceCreationException {
    }

    public void deployExcludedPolicy(DeployPolicyHandle handle,
                                     Resource resource)
            throws ResourceCreationException {
    }

    public void endDeployPolicies(DeployPolicyHandle handle)
            throws ResourceCreationException {
    }

    public void undeployAllPolicies(DeployPolicyHandle handle)
            throws ResourceRemovalException {
    }

    public void deleteApplicationPolicies(ApplicationInfo application)
            throws ResourceRemovalException {
    }

}
