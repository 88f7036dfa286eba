/*
 * Declares an HK2 service contract that builds a scheduled trigger definition from a schedulable
 * target and its trigger listener.
 */
package weblogic.time.api;

import org.jvnet.hk2.annotations.Contract;

import weblogic.time.common.Schedulable;
import weblogic.time.common.ScheduledTriggerDef;
import weblogic.time.common.Triggerable;

@Contract
public interface ScheduledTriggerFactory {
  ScheduledTriggerDef createScheudledTrigger(Schedulable target, Triggerable timerListener);
}
