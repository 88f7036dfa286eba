package weblogic.management.rest.lib.bean.utils;

/**
 * Runs work that must answer within a read timeout.
 */
public class ResiliencyUtils {

  private ResiliencyUtils() {
  }

  /**
   * Runs the worker once; returns false when it did not complete within the config's read timeout.
   */
  public static boolean doResilientWork(ResiliencyConfig rc, ResilientWorker worker) throws Exception {
    // The start time is taken here, so the worker measures the timeout from this call.
    return worker.doWork(rc, System.currentTimeMillis());
  }

  /**
   * How long a caller waits for a result, in milliseconds; 0 means no limit.
   */
  public static class ResiliencyConfig {
    private final long readTimeout;

    public ResiliencyConfig(long readTimeout) {
      this.readTimeout = readTimeout;
    }

    public long readTimeout() {
      return readTimeout;
    }
  }

  public interface ResilientWorker {
    /**
     * Returns true when the work completed, false when it timed out.
     */
    boolean doWork(ResiliencyConfig rc, long startTime) throws Exception;

    String getDescription();
  }
}
