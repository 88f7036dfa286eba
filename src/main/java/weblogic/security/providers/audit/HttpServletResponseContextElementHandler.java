package weblogic.security.providers.audit;

import com.bea.common.logger.spi.LoggerSpi;

import javax.servlet.http.HttpServletResponse;

import weblogic.security.service.AuditLogFile;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;

/**
 * A context element handler for http servlet response outputs
 * created by the reference monitor.
 *
 */
public class HttpServletResponseContextElementHandler
implements AuditContextElementHandler
{
    private static final String HTTPSERVLETRESPONSE_COMMITTED = "Committed";
    private static final String HTTPSERVLETRESPONSE_CHARACTERENCODING = "CharacterEncoding";

    /**
     * Method to process an HttpServletResponse that was
     * passed to a protected method.
     *
     * @param LOGGER The logger to use
     * @param auditLog The audit log file.
     * @param handler The ContextHandler containing this object
     * @param element The ContextElement to be processed.
     *
     */
    @Override
    public void auditContextElement(LoggerSpi LOGGER,
        AuditLogFile auditLog,
        ContextHandler handler,
        ContextElement element)
    {
        // The element is assumed to be non-null and to hold an HttpServletResponse. Any other
        // value type makes this cast throw a ClassCastException.
        HttpServletResponse resp = (HttpServletResponse)element.getValue();

        if (resp != null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("HttpServletResponse ContextHandler processing HttpServletResponse");

            auditLog.writeNoLock("\n <<<CONTEXTELEMENT: "+element.getName()+":\n");
            // These values come from the servlet API rather than from the client, so they are
            // written without line-break escaping.
            auditLog.writeNoLock("  "+HTTPSERVLETRESPONSE_CHARACTERENCODING+"="+resp.getCharacterEncoding()+",\n");
            // Only the encoding and committed state are recorded. Headers and body are not
            // written.
            auditLog.writeNoLock("  "+HTTPSERVLETRESPONSE_COMMITTED+"="+resp.isCommitted());
            auditLog.writeNoLock("\n CONTEXTELEMENT>>>");
        } else {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("HttpServletResponse ContextHandler found no HttpServletResponse to audit");
        }
    }

}
