/*
 * Wraps one call of doWork in a WorkResult: run marks it started, then stores the returned value
 * or any thrown Throwable, so run never throws and callers read the outcome from getResult().
 */
package weblogic.management.rest.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * A piece of work run by WorkManagerUtils for a request, on behalf of an identity.
 */
public abstract class Worker<Identity, Result> {
  private final HttpServletRequest request;
  private final Identity identity;
  private final WorkResult<Identity, Result> result;

  protected Worker(HttpServletRequest request, Identity identity) {
    this.request = request;
    this.identity = identity;
    // Made at construction, so getResult() can be read before run starts and then reports
    // started() as false.
    this.result = new WorkResult<>(identity);
  }

  public abstract Result doWork(Identity identity) throws Exception;

  public HttpServletRequest getRequest() {
    return request;
  }

  public WorkResult<Identity, Result> getResult() {
    return result;
  }

  void run() {
    result.start();
    try {
      result.succeed(doWork(identity));
    } catch (Throwable t) {
      result.fail(t);
    }
  }
}
