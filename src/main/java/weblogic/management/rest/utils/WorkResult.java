package weblogic.management.rest.utils;

/**
 * The state of a Worker's run: not started, started, or done with a result or a failure.
 */
public class WorkResult<Identity, Result> {
  private final Identity identity;
  /**
   * Volatile, so a request thread sees the state a pool thread set.
   */
  private volatile boolean started;
  private volatile boolean done;
  private volatile Result result;
  private volatile Throwable failure;

  WorkResult(Identity identity) {
    this.identity = identity;
  }

  void start() {
    started = true;
  }

  void succeed(Result result) {
    // result is written before done. A reader that sees done, which is volatile, also sees the
    // result.
    this.result = result;
    done = true;
  }

  void fail(Throwable failure) {
    // failure is written before done, for the same reason as in succeed().
    this.failure = failure;
    done = true;
  }

  public boolean started() {
    return started;
  }

  public boolean done() {
    return done;
  }

  /**
   * A run that is not finished counts as neither succeeded nor failed.
   */
  public boolean succeeded() {
    return done && failure == null;
  }

  public Result getResult() {
    return result;
  }

  public Throwable getFailure() {
    return failure;
  }
}
