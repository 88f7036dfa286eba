package weblogic.jsp.internal.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.client.IProgressWatcher;

/**
 *
 * <p>Used to block until a series of threads have finished running</p>
 */
public class JobWaiter
{
  /**
   * Counts outstanding jobs. increment() raises it and decrement() lowers it; blockUntilFinished
   * waits while it is above zero.
   */
  private static final Logger LOGGER = Logger.getLogger(JobWaiter.class.getName());

  private int _counter = 0;
  private boolean _finished = false;
  private Throwable _t;
  private IProgressWatcher _watcher;
  private final int _numInitialJobs;
  private int _numFinishedJobs;
  private Map _filesWithDiags;
  private boolean _success = true;
  private boolean _exceptionThrown = false;

  public JobWaiter()
  {
    this._numInitialJobs = 0;
  }

  public JobWaiter(IProgressWatcher watcher, int numberOfJobs)
  {
    this._watcher = watcher;
    if (this._watcher != null)
    {
      // Reports 0% up front so the watcher sees a start before any job finishes.
      this._watcher.percentFinished(0);
    }
    this._numInitialJobs = numberOfJobs;
  }

  /**
   * Block until we have finished.
   * @throws InterruptedException
   */
  public synchronized void blockUntilFinished()
    throws InterruptedException
  {
    // Returns once the counter reaches zero or fail() has been called.
    while (this._success && this._counter > 0)
    {
      this.wait();
    }
  }

  /**
   * Increment the counter.
   */
  public synchronized void increment()
  {
    this._counter++;
  }

  /**
   * We have failed, perhaps due to a thread interrupt.
   */
  public synchronized void fail()
  {
    this._success = false;
    // Wakes a single waiting thread so blockUntilFinished can re-check its condition.
    notify();
  }

  /**
   * Did this waiter return successfully.
   * @return <code>boolean</code> if we succeeded
   */
  public boolean wasSuccessful()
  {
    // False after fail() or runtimeError(), even if every job finished.
    return (this._success && ! this._exceptionThrown);
  }

  /**
   * Add a source file and its Diagnostic List.
   * A null diaglist is stored as is for the file.
   * @param file
   * @param diagList
   */
  public synchronized void addSourceFileWithDiagnostics(IJavelinFile file, DiagnosticList diagList)
  {
    if (this._filesWithDiags == null)
    {
      this._filesWithDiags = new HashMap();
    }
    // A later call for an equal file replaces the list stored earlier.
    this._filesWithDiags.put(file, diagList);
  }

  /**
   * Clear the diagnostics recorded for the given source file.
   * @param file
   */
  public synchronized void removeSourceFileWithDiagnostics(IJavelinFile file)
  {
    this.addSourceFileWithDiagnostics(file, null);
  }

  /**
   * Get the Map of source files with diagnostics.
   */
  public synchronized Map getSourceFilesWithDiagnostics()
  {
    if (this._filesWithDiags == null)
    {
      return Collections.EMPTY_MAP;
    }
    // Returns the live map, not a copy. The empty case is the immutable shared map, so callers
    // must not add to it.
    return this._filesWithDiags;
  }

  /**
   * Decrement the value of the _counter entry
   */
  public void decrement()
  {
    // Should be called whenever we finish a job.
    boolean needToReport = true;
    int percent;
    synchronized (this)
    {
      this._counter--;
      // Each decrement should match one increment(). With assertions enabled, an extra call is
      // caught here.
      assert this._counter >= 0 : "Counter went below zero: " + this._counter;
      this._numFinishedJobs ++;

      if (this._counter == 0)
      {
        this.notify();
        percent = 100;
        // 100% is reported only the first time the counter reaches zero.
        if (this._finished)
        {
          needToReport = false;
        }
        this._finished = true;
      }
      else
      {
        // For example, 3 of 8 finished gives 37.5, which casts to 37. With no initial jobs the
        // division gives Infinity, which casts to Integer.MAX_VALUE and is then capped to 99.
        float fPercent = (((float) this._numFinishedJobs) / this._numInitialJobs * 100);
        percent = (int) fPercent;
        if (percent >= 100)  // 100% is reserved for when we are completely done
        {
          percent = 99;
        }
      }
    }
    // The watcher is called outside the lock, so its callback never runs while this monitor is
    // held.
    if (this._watcher != null && needToReport)
    {
      this._watcher.percentFinished(percent);
    }
  }

  public void runtimeError(Throwable t, String message)
  {
    synchronized (this)
    {
      // Only records the failure. The counter and _success are left unchanged.
      this._t = t;
      this._exceptionThrown = true;
      LOGGER.log(Level.WARNING, message);
      t.printStackTrace();
      this.notify();
    }
  }

  public Throwable getThrowable()
  {
    return this._t;
  }
}
