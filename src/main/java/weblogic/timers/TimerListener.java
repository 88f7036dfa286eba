package weblogic.timers;

/** Called when a scheduled timer expires. */
public interface TimerListener {
  /**
   * Gets the timer that fired, so the listener can cancel it from inside.
   */
  void timerExpired(Timer timer);
}
