/*
 * Declares an HK2 service contract that creates a timer MBean for a thread group, reporting
 * failure through ManagementException.
 */
package weblogic.time.api;

import org.jvnet.hk2.annotations.Contract;

import weblogic.management.ManagementException;

@Contract
public interface TimerMBeanFactoryService {

  void createTimerMBean(ThreadGroup threadGroup) throws ManagementException;

} //end TimerMBeanFactoryService
