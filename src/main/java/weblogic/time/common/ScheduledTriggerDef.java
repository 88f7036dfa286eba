package weblogic.time.common;

/**
 * A timer that fires a Triggerable at the times a Schedulable gives.
 */
public interface ScheduledTriggerDef {
}
