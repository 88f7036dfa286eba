package weblogic.timers;

/** Schedules timers. */
public interface TimerManager {
  /** Runs the listener after delay milliseconds, then every period milliseconds. */
  Timer schedule(TimerListener listener, long delay, long period);
}
