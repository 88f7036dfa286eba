/*
 * Runs each added job straight away in the caller's thread, so addJob returns only after the job
 * has run and its waiters were told. An interrupt makes the next job added, through any of the
 * three overloads, be skipped, and is then cleared. shutdown and the blocking calls do nothing, as
 * no job is ever held back.
 */
package weblogic.jsp.internal.client;

import weblogic.jsp.internal.Application;

/**
 * The pool of JSP mode: each job runs at once in the thread that adds it.
 */
public class SyncThreadPool extends AbstractThreadPool
{
  private volatile boolean _interrupted;

  public void interrupt()
  {
    _interrupted = true;
  }

  public void addJob(Job job, JobWaiter waiter)
  {
    if (consumeInterrupt()) {
      return;
    }
    job.addWaiter(waiter);
    job.performJob();
  }

  public void addJob(Job job, Job dependsOn)
  {
    if (consumeInterrupt()) {
      return;
    }
    job.addWaiters(dependsOn);
    job.performJob();
  }

  public void addJob(Job job)
  {
    run(job);
  }

  private boolean consumeInterrupt()
  {
    if (_interrupted) {
      _interrupted = false;
      return true;
    }
    return false;
  }

  private void run(Job job)
  {
    if (_interrupted) {
      _interrupted = false;
      return;
    }
    job.performJob();
  }

  public void shutdown(Application app)
  {
  }

  public void blockUntilEmpty()
  {
  }

  public void blockDuringShutdown()
  {
  }
}
