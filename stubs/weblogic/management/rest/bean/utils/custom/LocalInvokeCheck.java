/*
 * Stand-in for the server's REST layer that hands a local call to LocalResilientInvoker (the
 * invoker's start): invokes a local call that takes WORK_MS milliseconds with a read timeout of
 * READ_TIMEOUT_MS (0 = run directly) and prints the result or the HTTP status.
 * Usage: LocalInvokeCheck READ_TIMEOUT_MS WORK_MS
 */
package weblogic.management.rest.bean.utils.custom;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;

import weblogic.management.rest.lib.bean.utils.ResiliencyUtils.ResiliencyConfig;

public final class LocalInvokeCheck {

  public static void main(String[] args) throws Exception {
    long readTimeout = Long.parseLong(args[0]);
    long work = Long.parseLong(args[1]);
    LocalResilientInvoker.LocalInvoker<String> invoker = new LocalResilientInvoker.LocalInvoker<String>() {
      public HttpServletRequest getRequest() {
        return null;
      }

      public String getDescription() {
        return "sleep " + work + " ms";
      }

      public String invoke() throws Exception {
        Thread.sleep(work);
        return "done in " + Thread.currentThread().getName();
      }
    };
    try {
      System.out.println("result: " + LocalResilientInvoker.invoke(invoker, new ResiliencyConfig(readTimeout)));
    } catch (WebApplicationException e) {
      System.out.println("HTTP " + e.getResponse().getStatus());
    }
  }
}
