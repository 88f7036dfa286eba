package weblogic.jsp.internal.client;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A unit of work of a pool. Each waiter a job gets counts it until it has run; a job added on
 * behalf of another takes the other's waiters, so they wait for the whole chain.
 */
public abstract class Job
{
  private static final Logger LOGGER = Logger.getLogger(Job.class.getName());

  /**
   * Guarded by this job's monitor. Each waiter appears once.
   */
  private final List<JobWaiter> _waiters = new ArrayList<JobWaiter>(2);

  public abstract void run();

  public synchronized void addWaiter(JobWaiter waiter)
  {
    // A null or already added waiter is ignored, so each waiter is counted once per job and
    // decremented once.
    if (waiter != null && !_waiters.contains(waiter)) {
      waiter.increment();
      _waiters.add(waiter);
    }
  }

  public void addWaiters(Job previousJob)
  {
    // Copying from nothing or from itself does nothing.
    if (previousJob == null || previousJob == this) {
      return;
    }
    List<JobWaiter> waiters;
    // The other job's list is copied under its lock and added under this one, so the two locks are
    // never held together.
    synchronized (previousJob) {
      waiters = new ArrayList<JobWaiter>(previousJob._waiters);
    }
    for (JobWaiter w : waiters) {
      addWaiter(w);
    }
  }

  /** Runs the job; then each waiter is told it is done, after a failure too. */
  public void performJob()
  {
    try {
      run();
    } catch (RuntimeException | Error t) {
      logException(t);
    } finally {
      List<JobWaiter> waiters;
      synchronized (this) {
        // Clearing keeps a second performJob from decrementing the same waiters again.
        waiters = new ArrayList<JobWaiter>(_waiters);
        _waiters.clear();
      }
      for (JobWaiter w : waiters) {
        w.decrement();
      }
    }
  }

  protected void logException(Throwable t)
  {
    List<JobWaiter> waiters;
    synchronized (this) {
      waiters = new ArrayList<JobWaiter>(_waiters);
    }
    String message = "job " + getName() + " failed: " + t;
    // Logged only when no waiter will hear of the failure; otherwise each waiter gets it.
    if (waiters.isEmpty()) {
      LOGGER.log(Level.WARNING, message, t);
    }
    for (JobWaiter w : waiters) {
      w.runtimeError(t, message);
    }
  }

  public String getName()
  {
    return getClass().getSimpleName();
  }
}
