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
    job.addWaiter(waiter);
    run(job);
  }

  public void addJob(Job job, Job dependsOn)
  {
    job.addWaiters(dependsOn);
    run(job);
  }

  public void addJob(Job job)
  {
    run(job);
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
