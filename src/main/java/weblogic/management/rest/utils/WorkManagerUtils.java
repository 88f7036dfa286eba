package weblogic.management.rest.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import javax.servlet.http.HttpServletRequest;

/**
 * Runs workers in parallel on the REST work manager (a pool of daemon threads) and waits for them.
 */
public class WorkManagerUtils {

  /**
   * Daemon threads do not keep the JVM alive. The cached pool grows with the number of concurrent
   * workers.
   */
  private static final ExecutorService WORK_MANAGER = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "REST work manager");
    t.setDaemon(true);
    return t;
  });

  private WorkManagerUtils() {
  }

  /**
   * Starts every worker and waits until all are done or the timeout (milliseconds, 0 = none)
   * passes; each worker's getResult() then tells how far it got.
   */
  public static void doWork(Collection<? extends Worker> workers, HttpServletRequest request, long timeout)
      throws InterruptedException {
    List<Future<?>> futures = new ArrayList<>();
    for (Worker worker : workers) {
      // Every worker is submitted before any waiting begins, so they run in parallel.
      futures.add(WORK_MANAGER.submit(worker::run));
    }
    // One deadline is shared by all waits. With timeout 1000, if the first worker takes 700 ms,
    // the next is waited on for at most 300.
    long deadline = System.currentTimeMillis() + timeout;
    for (Future<?> f : futures) {
      try {
        if (timeout == 0) {
          f.get();
        } else {
          // Once the deadline has passed the wait is 0. A worker still running then ends the wait.
          f.get(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        }
      } catch (TimeoutException e) {
        // No worker is cancelled on timeout. Unfinished workers keep running, and their results
        // show how far they got.
        return;
      } catch (java.util.concurrent.ExecutionException e) {
        // the worker keeps its failure in its result
      }
    }
  }
}
