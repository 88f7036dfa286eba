package weblogic.timers;

/** A scheduled timer of a TimerManager. */
public interface Timer {
  /** Stops the timer; returns false if it had already been cancelled. */
  boolean cancel();
}
