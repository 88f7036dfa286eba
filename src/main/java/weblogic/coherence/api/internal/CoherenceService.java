package weblogic.coherence.api.internal;

import org.jvnet.hk2.annotations.Contract;

import weblogic.j2ee.descriptor.wl.CoherenceClusterRefBean;
import weblogic.management.DeploymentException;
import weblogic.management.ManagementException;
import weblogic.management.runtime.ComponentRuntimeMBean;

/**
 * This module is used to connect/disconnect coherence from WebLogic
 */
@Contract
public interface CoherenceService {

    /**
     * Called during deployment
     *
     * @param classloader
     * @throws DeploymentException
     */
    void setupCoherenceCaches(ClassLoader classloader, ComponentRuntimeMBean parent, CoherenceClusterRefBean ccRef) throws DeploymentException;

    /**
     * Called during undeployment
     *
     * @param classloader
     * @throws ManagementException
     * @throws CoherenceException
     */
    void releaseCoherenceCaches(ClassLoader classloader, ComponentRuntimeMBean parent, String moduleId, CoherenceClusterRefBean ccRef) throws ManagementException, CoherenceException;
}
