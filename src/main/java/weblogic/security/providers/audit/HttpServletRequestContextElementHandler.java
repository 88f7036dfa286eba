/*
 * Writes an audit record for a context element whose value is an HttpServletRequest, as a
 * CONTEXTELEMENT block with one "Name=value," line per request attribute and per header value.
 * Values of the Authorization, Proxy-Authorization and Cookie headers, and any requested session
 * id, are written as "***". The other values pass through escapeLineBreaks, so CR or LF inside
 * request data cannot start a new line in the record. A null request writes nothing and is only
 * noted at debug level.
 */
package weblogic.security.providers.audit;

import com.bea.common.logger.spi.LoggerSpi;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import weblogic.security.service.AuditLogFile;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;

/**
 * A context element handler for http servlet request inputs
 * created by the reference monitor.
 *
 */
public class HttpServletRequestContextElementHandler
implements AuditContextElementHandler
{
    private static final String HTTPSERVLETREQUEST_AUTHTYPE = "AuthType";
    private static final String HTTPSERVLETREQUEST_CONTEXTPATH = "ContextPath";
    private static final String HTTPSERVLETREQUEST_HEADER = "Header";
    private static final String HTTPSERVLETREQUEST_METHOD = "Method";
    private static final String HTTPSERVLETREQUEST_PATHINFO = "PathInfo";
    private static final String HTTPSERVLETREQUEST_PATHTRANSLATED = "PathTranslated";
    private static final String HTTPSERVLETREQUEST_QUERYSTRING = "QueryString";
    private static final String HTTPSERVLETREQUEST_REMOTEUSER = "RemoteUser";
    private static final String HTTPSERVLETREQUEST_REQUESTEDSESSIONID = "RequestedSessionId";
    private static final String HTTPSERVLETREQUEST_REQUESTURI = "RequestURI";
    private static final String HTTPSERVLETREQUEST_REQUESTURL = "RequestURL";
    private static final String HTTPSERVLETREQUEST_SERVLETPATH = "ServletPath";
    private static final String HTTPSERVLETREQUEST_USERPRINCIPAL = "UserPrincipal";
    /**
     * Written in place of a secret value; records that the value was present without its content.
     */
    private static final String REDACTED_VALUE = "***";

    /**
     * Returns true if the named header carries credentials that
     * must not be written to the audit log.
     */
    private static boolean isCredentialHeader(String headerName)
    {
        // Header names are case-insensitive in HTTP, so "cookie" and "COOKIE" are also masked; a
        // null name matches none of the three and yields false.
        return "Authorization".equalsIgnoreCase(headerName)
            || "Proxy-Authorization".equalsIgnoreCase(headerName)
            || "Cookie".equalsIgnoreCase(headerName);
    }

    /**
     * Renders a value for the audit log, escaping line breaks so that
     * each value stays on its own record line.
     */
    private static String escapeLineBreaks(Object value)
    {
        if (value == null)
            return "null";
        // Line breaks become two visible characters each, so "a\r\nb" is written as a, backslash,
        // r, backslash, n, b on one line; a null value gives "null", the same text string
        // concatenation would produce.
        return value.toString().replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Method to process an HttpServletRequest that was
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
        // The element must be non-null and its value an HttpServletRequest or null; any other
        // value type throws ClassCastException here.
        HttpServletRequest req = (HttpServletRequest)element.getValue();

        if (req != null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("HttpServletRequest ContextHandler processing HttpServletRequest");

            auditLog.writeNoLock("\n <<<CONTEXTELEMENT: "+element.getName()+":\n");
            auditLog.writeNoLock("  AuthType="+escapeLineBreaks(req.getAuthType())+",\n");
            auditLog.writeNoLock("  ContextPath="+escapeLineBreaks(req.getContextPath())+",\n");
            Enumeration headerNames = req.getHeaderNames();
            if (headerNames != null)
            {
                while (headerNames.hasMoreElements())
                {
                    String currentHeaderName  = (String)headerNames.nextElement();

                    // Each value of a repeated header gets its own line, so two Accept headers
                    // produce two lines of the form "HeaderAccept=...,"; the label and the name
                    // are joined with no separator.
                    Enumeration values = req.getHeaders(currentHeaderName);
                    while (values.hasMoreElements())
                    {
                        String current = (String)values.nextElement();

                        // Null values are skipped; the masking test looks only at the header name,
                        // never at the value.
                        if (current != null)
                            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_HEADER+escapeLineBreaks(currentHeaderName)+"="
                                +(isCredentialHeader(currentHeaderName) ? REDACTED_VALUE : escapeLineBreaks(current))+",\n");
                    }
                }
            }
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_METHOD+"="+escapeLineBreaks(req.getMethod())+",\n");
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_PATHINFO+"="+escapeLineBreaks(req.getPathInfo())+",\n");
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_PATHTRANSLATED+"="+escapeLineBreaks(req.getPathTranslated())+",\n");
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_QUERYSTRING+"="+escapeLineBreaks(req.getQueryString())+",\n");
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_REMOTEUSER+"="+escapeLineBreaks(req.getRemoteUser())+",\n");
            // Only whether a session id was requested is recorded: "***" when present, "null"
            // otherwise.
            String requestedSessionId = req.getRequestedSessionId();
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_REQUESTEDSESSIONID+"="
                +(requestedSessionId != null ? REDACTED_VALUE : "null")+",\n");
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_REQUESTURI+"="+escapeLineBreaks(req.getRequestURI())+",\n");
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_REQUESTURL+"="+escapeLineBreaks(req.getRequestURL())+",\n");
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_SERVLETPATH+"="+escapeLineBreaks(req.getServletPath())+",\n");
            // The last attribute has no trailing comma or newline; the closing marker supplies the
            // line break.
            auditLog.writeNoLock("  "+HTTPSERVLETREQUEST_USERPRINCIPAL+"="+escapeLineBreaks(req.getUserPrincipal()));
            auditLog.writeNoLock("\n CONTEXTELEMENT>>>");
        } else {
            // A null request leaves the audit log untouched, unlike the other branch, which writes
            // the full block.
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("HttpServletRequest ContextHandler found no HttpServletRequest to audit");
        }
    }

}
