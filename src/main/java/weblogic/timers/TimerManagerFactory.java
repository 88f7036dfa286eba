/*
 * Hands out one shared factory whose default manager wraps each listener in a TimerTask on a
 * single daemon java.util.Timer thread, so a slow listener delays the others.
 */
package weblogic.timers;

import java.util.TimerTask;

/** Gives the server's timer managers; the default one runs its timers on one daemon thread. */
public final class TimerManagerFactory {
  private static final TimerManagerFactory INSTANCE = new TimerManagerFactory();

  private final TimerManager defaultTimerManager = new TimerManager() {
    private final java.util.Timer thread = new java.util.Timer("weblogic.timers.default", true);

    public Timer schedule(final TimerListener listener, long delay, long period) {
      // A one-element holder lets the Timer, built before the task exists, reach that task, while
      // the task hands this same Timer to the listener.
      final TimerTask[] task = new TimerTask[1];
      final Timer timer = new Timer() {
        public boolean cancel() {
          return task[0].cancel();
        }
      };
      task[0] = new TimerTask() {
        public void run() {
          listener.timerExpired(timer);
        }
      };
      // Runs with fixed delay between runs; java.util.Timer refuses a negative delay or a period
      // of zero or less with IllegalArgumentException.
      thread.schedule(task[0], delay, period);
      return timer;
    }
  };

  private TimerManagerFactory() {
  }

  public static TimerManagerFactory getTimerManagerFactory() {
    return INSTANCE;
  }

  public TimerManager getDefaultTimerManager() {
    return defaultTimerManager;
  }
}
