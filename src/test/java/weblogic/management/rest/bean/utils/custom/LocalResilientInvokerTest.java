/*
 * Tests LocalResilientInvoker.invoke with ResiliencyConfig timeouts of 0, 100 and 2000
 * milliseconds, checking on which thread the work runs, the 504 raised when the work is slower
 * than the timeout, and that the work's own exception reaches the caller.
 */
package weblogic.management.rest.bean.utils.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.concurrent.Callable;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import org.junit.jupiter.api.Test;
import weblogic.management.rest.lib.bean.utils.ResiliencyUtils.ResiliencyConfig;

class LocalResilientInvokerTest {

    /**
     * Wraps a lambda as the work, with no request and a fixed description.
     */
    private static LocalResilientInvoker.LocalInvoker<String> invoker(Callable<String> body) {
        return new LocalResilientInvoker.LocalInvoker<String>() {
            public HttpServletRequest getRequest() { return null; }
            public String getDescription() { return "test"; }
            public String invoke() throws Exception { return body.call(); }
        };
    }

    @Test
    void directWithoutTimeoutAnd504WhenSlowerThanTimeout() throws Exception {
        Thread caller = Thread.currentThread();
        // With a timeout of 0 the work runs on the calling thread, so the lambda answers "direct".
        assertEquals("direct", LocalResilientInvoker.invoke(
            invoker(() -> Thread.currentThread() == caller ? "direct" : "other thread"), new ResiliencyConfig(0)));
        assertEquals("fast", LocalResilientInvoker.invoke(invoker(() -> "fast"), new ResiliencyConfig(2000)));

        // Work that sleeps 2000 ms against a 100 ms timeout ends in a 504 Gateway Timeout.
        WebApplicationException e = assertThrows(WebApplicationException.class, () -> LocalResilientInvoker.invoke(
            invoker(() -> { Thread.sleep(2000); return "late"; }), new ResiliencyConfig(100)));
        assertEquals(504, e.getResponse().getStatus());
    }

    @Test
    void failureOfTheCallReachesTheCallerUnchanged() {
        SQLException failure = new SQLException("boom");
        // The very same exception object is thrown, not a wrapper around it.
        assertSame(failure, assertThrows(SQLException.class, () -> LocalResilientInvoker.invoke(
            invoker(() -> { throw failure; }), new ResiliencyConfig(2000))));
    }
}
