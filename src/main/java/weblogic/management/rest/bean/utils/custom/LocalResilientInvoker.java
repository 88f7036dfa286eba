/*
 * Runs a caller-supplied local operation either directly on the calling thread or, when a read
 * timeout is configured, through a work manager under resiliency handling. invoke checks the read
 * timeout from the ResiliencyConfig. For a non-zero timeout it wraps the invoker in a
 * LocalResilientWorker and hands that to ResiliencyUtils.doResilientWork. That worker's doWork
 * wraps the same invoker in a WorkManagerWorker, which WorkManagerUtils.doWork runs with the
 * timeout. The value is stored on the resilient worker and read back by invoke once
 * doResilientWork returns true.
 */
package weblogic.management.rest.bean.utils.custom;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.glassfish.admin.rest.debug.DebugLogger;

import weblogic.management.rest.lib.bean.utils.ResiliencyUtils;
import weblogic.management.rest.lib.bean.utils.ResiliencyUtils.ResiliencyConfig;
import weblogic.management.rest.lib.bean.utils.ResiliencyUtils.ResilientWorker;
import weblogic.management.rest.utils.WorkManagerUtils;
import weblogic.management.rest.utils.WorkResult;
import weblogic.management.rest.utils.Worker;

public class LocalResilientInvoker {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // static variables
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final DebugLogger DEBUG = DebugLogger.getDebugLogger(LocalResilientInvoker.class);


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static <Result> Result invoke(LocalInvoker<Result> invoker, ResiliencyConfig rc) throws Exception {

        // startTime is only used in debug messages here; it does not limit how long the call may
        // take.
        long startTime = System.currentTimeMillis();

        // direct
        if (rc.readTimeout() == 0) {
            if (DEBUG.isDebugEnabled()) {
                DEBUG.debug("direct local invoke started=" + DebugLogger.formatDate(startTime) + " " + invoker.getDescription());
            }
            // A read timeout of zero skips the work manager entirely, so the invoker runs on this
            // thread with no time limit and any exception it throws propagates unchanged.
            Result result = invoker.invoke();
            if (DEBUG.isDebugEnabled()) {
                DEBUG.debug("direct local invoke completed started=" + DebugLogger.formatDate(startTime) + " " + invoker.getDescription());
            }
            return result;
        }

        // use work manager
        if (DEBUG.isDebugEnabled()) {
            DEBUG.debug("resilient local invoke via work manager started=" + DebugLogger.formatDate(startTime) + " " + invoker.getDescription());
        }
        LocalResilientWorker<Result> resilientWorker = new LocalResilientWorker<>(invoker);
        // A false result from doResilientWork is turned into an HTTP 504 Gateway Timeout, and the
        // worker's stored result is never read in that case.
        if (! ResiliencyUtils.doResilientWork(rc, resilientWorker)) {
            throw new WebApplicationException(Response.status(Response.Status.GATEWAY_TIMEOUT).build());
        }
        // Reached only after doResilientWork returned true; the value was set by
        // LocalResilientWorker.doWork in its success branch.
        return resilientWorker.getResult();

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // public inner classes
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public interface LocalInvoker<Result> {
        /**
         * The request is passed both to WorkManagerUtils.doWork and to the Worker constructor, so
         * it must be available on every path that uses the work manager.
         */
        public HttpServletRequest getRequest();
        public String getDescription();
        public Result invoke() throws Exception;
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private inner classes
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static class LocalResilientWorker<Result> implements ResilientWorker {

        LocalInvoker<Result> invoker;
        /**
         * Written only when the work manager run completes successfully; until then it stays null.
         */
        Result result;

        private LocalResilientWorker(LocalInvoker<Result> invoker) {
            this.invoker = invoker;
        }

        @Override
        public boolean doWork(ResiliencyConfig rc, long startTime) throws Exception {

            if (DEBUG.isDebugEnabled()) {
                DEBUG.debug("local invoke via work manager started=" + DebugLogger.formatDate(startTime) + " " + invoker.getDescription());
            }
            // A new WorkManagerWorker is built on each call of doWork, so its WorkResult never
            // carries state over from an earlier call.
            WorkManagerWorker<Result> wmWorker = new WorkManagerWorker<>(invoker);
            Collection<Worker> workers = new ArrayList<>();
            workers.add(wmWorker);
            // WorkManagerUtils.doWork takes a collection, so the single worker is wrapped in a
            // list; the read timeout bounds how long the run is awaited.
            WorkManagerUtils.doWork(workers, invoker.getRequest(), rc.readTimeout());
            WorkResult<String, Result> result = wmWorker.getResult();
            // Three outcomes: done (succeed or rethrow the failure), started but not finished, or
            // never started; both unfinished cases return false, which invoke turns into a 504.
            if (result.done()) {
                if (result.succeeded()) {
                    this.result = wmWorker.getResult().getResult();
                    if (DEBUG.isDebugEnabled()) {
                        DEBUG.debug("local invoke via work manager succeeded started=" + DebugLogger.formatDate(startTime) + " " + invoker.getDescription());
                    }
                    return true;
                } else {
                    Throwable t = result.getFailure();
                    // pass exception back from worker
                    if (DEBUG.isDebugEnabled()) {
                        DEBUG.debug("local invoke via work manager failed started=" + DebugLogger.formatDate(startTime) + " " + invoker.getDescription(), t);
                    }
                    // A Throwable that is not an Exception, such as an Error, is wrapped in a
                    // RuntimeException to fit the throws Exception signature.
                    throw (t instanceof Exception) ? (Exception) t : new RuntimeException(t);
                }
            } else if (result.started()) {
                if (DEBUG.isDebugEnabled()) {
                    DEBUG.debug("work manager started the local invoke then timed out before the local invoke completed started=" + DebugLogger.formatDate(startTime) + " " + invoker.getDescription());
                }
                return false;
            } else {
                if (DEBUG.isDebugEnabled()) {
                    DEBUG.debug("work manager timed out before it started the local invoke started=" + DebugLogger.formatDate(startTime) + " " + invoker.getDescription());
                }
                return false;
            }
        }

        @Override
        public String getDescription() {
            // Reports the wrapped invoker's description rather than one of its own.
            return invoker.getDescription();
        }

        private Result getResult() {
            return result;
        }
    }


    private static class WorkManagerWorker<Result> extends Worker<String, Result> {

        private LocalInvoker<Result> invoker;

        private WorkManagerWorker(LocalInvoker<Result> invoker) {
            super(invoker.getRequest(), null);
            this.invoker = invoker;
        }

        @Override
        public Result doWork(String identity) throws Exception {
            // The identity argument is ignored; running this worker simply calls the wrapped
            // invoker and returns its value as the work result.
            return invoker.invoke();
        }
    }

}
