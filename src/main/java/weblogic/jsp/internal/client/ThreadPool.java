package weblogic.jsp.internal.client;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import weblogic.jsp.internal.Application;
import weblogic.jsp.internal.Debug;

/**
 * Thread pool for the Javelin compiler to use across a number of
 * simultaneous compiles. There are two queues of jobs, both served in
 * insertion order: a standard queue and an immediate queue. A job that is
 * requested again while it is still waiting in the standard queue is moved
 * to the immediate queue, which is always served first.
 * <p>
 * If a request to schedule a job is made before an equal job is started,
 * the new job is discarded and the waiters of the request are added to the
 * job that is already queued.
 * </p>
 */
public class ThreadPool extends AbstractThreadPool
{
  private final WorkerThread[] _workers;
  private final Object _lock = new Object();

  // this is protected by _numJobsLock, not _lock.
  private int _numJobs;
  /**
   * Locks may nest only as _lock then _numJobsLock, as addJob does. Never take _lock while holding
   * this one.
   */
  private final Object _numJobsLock = new Object();

  /**
   * Keyed by the job itself, so duplicates are found through Job equality. Insertion order makes
   * each queue first-in, first-out.
   */
  private final LinkedHashMap _standardJobs = new LinkedHashMap();
  private final LinkedHashMap _immediateJobs = new LinkedHashMap();
  private final AtomicInteger _numRunningThreads;
  private volatile Application _appToShutdown;

  public ThreadPool(int numThreads, int priority)
  {
    this._workers = new WorkerThread[numThreads];

    for (int i = 0; i < numThreads; i ++)
    {
      final WorkerThread worker = new WorkerThread(i);
      // Daemon workers do not keep the JVM running.
      worker.setDaemon(true);
      worker.setPriority(priority);

      this._workers[i] = worker;
      worker.start();
    }
    // Counts workers that have not yet left run(). The last one to leave closes the shutdown
    // application's jars.
    this._numRunningThreads = new AtomicInteger(numThreads);
  }

  @Override
  public void interrupt()
  {
    int numJobsRemoved;
    synchronized (this._lock)
    {
      // Drop all queued jobs and wake the workers
      numJobsRemoved = this._standardJobs.size() + this._immediateJobs.size();

      // Only queued jobs are subtracted. Jobs already running decrement _numJobs themselves when
      // their worker finishes.
      this._standardJobs.clear();
      this._immediateJobs.clear();
      this._lock.notifyAll();

      for (int i = 0; i < this._workers.length; i ++)
      {
        // Also interrupts jobs in progress. The worker swallows the resulting InterruptedException
        // and keeps looping.
        this._workers[i].interrupt();
      }
    }
    synchronized (this._numJobsLock)
    {
      // Updated after _lock is released, so the two locks are not held together here.
      this._numJobs -= numJobsRemoved;
      assert this._numJobs >= 0 : "numJobs is negative: " + this._numJobs;
      this._numJobsLock.notifyAll();
    }
  }

  private void addJob(Job job, Job previousJob, JobWaiter waiter)
  {
    //put this job into the queue
    synchronized (this._lock)
    {
      Job existingJob = (Job) this._immediateJobs.get(job);

      if (existingJob != null)
      {
        // A merged request is not counted again in _numJobs. Its waiters, and those of
        // previousJob, join the job already queued.
        existingJob.addWaiters(previousJob);
        existingJob.addWaiter(waiter);
        return;
      }

      existingJob = (Job) this._standardJobs.get(job);
      if (existingJob != null)
      {
        // remove from the standardJobs queue, add to the immediate Jobs queue
        this._standardJobs.remove(existingJob);
        this._immediateJobs.put(existingJob, existingJob);
        existingJob.addWaiters(previousJob);
        existingJob.addWaiter(waiter);
        return;
      }

      // No old job existed
      synchronized (this._numJobsLock)
      {
        // Counted only for a new job, so blockUntilEmpty waits for it to finish.
        this._numJobs ++;
      }

      if (Debug.ON)
      {
        Debug.log("Adding job: " + job + " to pool: " + this);
      }

      this._standardJobs.put(job, job);
      job.addWaiters(previousJob);
      job.addWaiter(waiter);

      // Only one job was added, so waking a single worker is enough.
      this._lock.notify();
    }
  }

  @Override
  public void addJob(Job job, JobWaiter waiter)
  {
    this.addJob(job, null, waiter);
  }

  @Override
  public void addJob(Job job, Job previousJob)
  {
    this.addJob(job, previousJob, null);
  }

  @Override
  public void addJob(Job job)
  {
    this.addJob(job, null, null);
  }

  @Override
  public void shutdown(Application app)
  {
    // Set before the workers stop, so the last worker to exit can close this application's jars.
    this._appToShutdown = app;
    for (int i = 0; i < this._workers.length; i++)
    {
      this._workers[i].shutdown();
    }
    // Clears the queues and wakes workers blocked in wait() or inside a job, so they see
    // _shouldRun is false.
    this.interrupt();
  }

  /*
   * @see weblogic.jsp.internal.client.AbstractThreadPool#blockUntilEmpty()
   */
  @Override
  public void blockUntilEmpty()
  {
    synchronized (this._numJobsLock)
    {
      try
      {
        // An interrupt ends the wait silently, so this may return while jobs are still pending.
        while (this._numJobs > 0)
        {
          this._numJobsLock.wait();
        }
      }
      catch (InterruptedException ie)
      {
        // ignore
      }
    }
  }

  @Override
  public void blockDuringShutdown()
  {
    synchronized (this._numRunningThreads)
    {
      // Returns at once if shutdown was never called. Otherwise it waits until the last worker
      // clears _appToShutdown.
      while (this._appToShutdown != null)
      {
        try
        {
          this._numRunningThreads.wait();
        }
        catch (InterruptedException ie)
        {
          return;
        }
      }
    }
  }

  private class WorkerThread extends Thread
  {
    private final String _name;

    public WorkerThread(int id)
    {
      super("Javelin Worker-" + id);
      this._name = "Javelin Worker-" + id;
    }

    private volatile boolean _shouldRun = true;

    @Override
    public void run()
    {
      do
      {
        Job job = null;
        while (job == null && this._shouldRun)
        {
          synchronized ( ThreadPool.this._lock)
          {
            // The immediate queue is always drained before the standard one, and each queue yields
            // its oldest entry.
            if ( ThreadPool.this._immediateJobs.size() > 0)
            {
              int prevSize = ThreadPool.this._immediateJobs.size();
              final Iterator iter =  ThreadPool.this._immediateJobs.entrySet().iterator();
              Map.Entry entry = (Map.Entry) iter.next();
              job = (Job) entry.getValue();
              iter.remove();
              assert prevSize - 1 ==  ThreadPool.this._immediateJobs.size()
                : "Removing a job did not decrease the size of the queue";
            }
            else if ( ThreadPool.this._standardJobs.size() > 0)
            {
              int prevSize =  ThreadPool.this._standardJobs.size();
              final Iterator iter = ThreadPool.this._standardJobs.entrySet().iterator();
              Map.Entry entry = (Map.Entry) iter.next();
              job = (Job) entry.getValue();
              iter.remove();
              assert prevSize - 1 ==   ThreadPool.this._standardJobs.size()
                : "Removing a job did not decrease the size of the queue";
            }
            else if (this._shouldRun)
            {
              // Nothing to do, go to sleep
              try
              {
                // Woken by addJob, interrupt or shutdown.
                ThreadPool.this._lock.wait();
              }
              catch (InterruptedException e)
              {
                // woken by an interrupt; the queues are checked again
              }
            }
          }
        }
        // job is non-null whenever _shouldRun is still true here. When _shouldRun is false, the
        // outer loop exits.
        if (this._shouldRun)
        {
          /*
           * An interrupted job is ignored; any other exception
           * is passed, as an unchecked exception, to this thread's
           * uncaught exception handler and the worker keeps running.
           */
          try
          {
            this.setName(job);
            job.performJob();
          }
          catch(Exception e)
          {
            if (!(e instanceof InterruptedException))
            {
              if (e instanceof RuntimeException)
              {
                // Reported without ending this worker's thread.
                this.getUncaughtExceptionHandler().uncaughtException(this, e);
              }
              else
              {
                this.getUncaughtExceptionHandler().uncaughtException(this, new RuntimeException(e));
              }              
            }
          }
          finally
          {
            this.unsetName();
          }
          synchronized (ThreadPool.this._numJobsLock)
          {
            // Decremented for an interrupted job too, so blockUntilEmpty is not left waiting on
            // it.
            ThreadPool.this._numJobs --;
            assert ThreadPool.this._numJobs >= 0 : "numJobs is negative: " + ThreadPool.this._numJobs;
            ThreadPool.this._numJobsLock.notifyAll();
          }
        }
      }
      while (this._shouldRun);

      synchronized (ThreadPool.this._numRunningThreads)
      {
        // _shouldRun is cleared only through shutdown(Application), which sets _appToShutdown
        // first, so it is non-null when the count reaches zero.
        int numThreads = ThreadPool.this._numRunningThreads.decrementAndGet();
        if (numThreads == 0)
        {
          ThreadPool.this._appToShutdown.closeJars();
          ThreadPool.this._appToShutdown = null;
        }
        ThreadPool.this._numRunningThreads.notifyAll();
      }
    }

    private void setName(Job job)
    {
      // For example, "Javelin Worker-2-" followed by the job name, so thread dumps show the job in
      // progress.
      this.setName(this._name + "-" + job.getName());
    }

    private void unsetName()
    {
      this.setName(this._name);
    }

    public void shutdown()
    {
      synchronized (ThreadPool.this._lock)
      {
        // Set under _lock with notifyAll, so a worker about to wait either sees the flag or is
        // woken.
        this._shouldRun = false;
        ThreadPool.this._lock.notifyAll();
      }
    }
  }
}
