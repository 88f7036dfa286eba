package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.jdkutils.ServletAccess;
import com.bea.common.security.jdkutils.ServletInfoSpi;
import com.bea.common.security.service.SAMLSingleSignOnService;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet filter that hands every request to the SAMLSingleSignOnService found through
 * ServletInfo. init must succeed before doFilter or destroy runs, because both use log, and
 * doFilter also uses samlService, without null checks.
 */
public class SAMLServletAuthenticationFilter
        implements Filter
{
    
    //
    // Name of filter init paramter, with SAMLSingleSignOnService
    // obtained via the servlet config info for context name.
    //
    public static final String SERVLET_FILTER_INFO_KEY_PARAM =
                                          "ServletFilterInfoKey";
    
    //
    // Instance of samlService obtained for this filter
    //
    private SAMLSingleSignOnService samlService = null;
    
    //
    // LoggerSpi saved for this filter
    //
    private LoggerSpi log = null;

    //
    // Name of security realm, used as the ServletInfo key when
    // no filter init parameter is given
    //
    private String realmName = null;

    //
    // Default constructor
    //
    public SAMLServletAuthenticationFilter()
    {
    }
    
    //
    // Servlet Filter initialization, obtains SAMLSingleSignOnService 
    // & LoggerSpi from ServletInfo for servlet context of this filter
    //
    public void init(FilterConfig filterConfig)
            throws ServletException
    {
        //
        // Get the key for the ServletInfo, falling back to the realm name
        //
        String samlServletInfoKey = filterConfig.getInitParameter(SERVLET_FILTER_INFO_KEY_PARAM);
        if ((samlServletInfoKey == null) ||
           (samlServletInfoKey.equals("")))
        {
           // The realm name is only a fallback, and only if setRealmName was called before init.
           // An empty init parameter counts as absent.
           samlServletInfoKey = realmName;
        }

        //
        // Check if required servlet info key has been set
        //
        if ((samlServletInfoKey == null) ||
            (samlServletInfoKey.equals("")))
        {
            LoggableMessageSpi lm =
                SecurityLogger.logSAMLProviderBadParamLoggable("",
                                                    SERVLET_FILTER_INFO_KEY_PARAM,
                                                    "null");
            // Failing init keeps the container from putting a filter with no service key into
            // service.
            throw new ServletException(lm.getFormattedMessageBody());
        }

        //
        // Get ServletInfo value for specified servlet/context
        //
        ServletInfoSpi servletInfo = ServletAccess.getInstance().
                                                       getServletInfo(samlServletInfoKey);
        
        if (servletInfo == null)
        {
            // Each lookup below is required. doFilter uses samlService and log without checks, so
            // a null here fails init rather than every later request.
            throw new ServletException(SecurityLogger.getUnexpectedNullVariable("ServletInfoSpi"));
        }
        
        //
        // Obtain SAMLSingleSignOnService via servlet info
        //
        samlService = (SAMLSingleSignOnService)servletInfo.getSAMLServletFilterService();

        if (samlService == null)
        {
            throw new ServletException(SecurityLogger.getUnexpectedNullVariable("SAMLSingleSignOnService"));
        }
        
        //
        // Obtain LoggerSpi via servlet info
        //
        log = (LoggerSpi)servletInfo.getLogger("SecuritySAMLService");

        if (log == null)
        {
            throw new ServletException(SecurityLogger.getUnexpectedNullVariable("LoggerSpi"));
        }
        
        if (log.isDebugEnabled())
        {
            log.debug("SAMLServletAuthenticationFilter initialized");
        }
    }
    
    /**
     * Only affects init when called before it. Calling it afterwards does not change the service
     * already obtained.
     */
    public void setRealmName(String realmName)
    {
        this.realmName = realmName;
    }

    //
    // Servlet Filter destroy method
    //
    public void destroy()
    {
        if (log.isDebugEnabled())
        {
            log.debug("SAMLServletAuthenticationFilter destroyed");
        }
    }
    
    //
    // Servlet Filter doFilter handling is delegated to SAMLSingleSignOnService
    //
    public void doFilter(ServletRequest request,
                         ServletResponse response,
                         FilterChain chain)
            throws IOException, ServletException
    {
        //
        // If debugging is enabled, log request parameters & attributes
        //
        if (log.isDebugEnabled())
        {
            // Dumping parameters is guarded because asking for them makes the container parse the
            // query string and any form-encoded POST body before the SAML service sees the
            // request.
            logDebugDoFilter(request);
        }

        //
        // Delegate servlet/JSP filter handling to the SAMLSingleSignOnService
        //
        try
        {
            // The SAML service decides whether the chain continues. This filter never calls chain
            // itself.
            samlService.doRedirectFilter(request, response, chain);
        }
        catch (Throwable t)
        {
            //
            // In case of any non-fatal problem handling
            // the request, return error
            //
            if (log.isDebugEnabled())
            {
               // Every Throwable, including Errors, is caught here and not rethrown, so failures
               // reach the client only as the status sent below.
               if (t instanceof ServletException)
               {
                  log.debug("ServletException while handling request, returning INTERNAL_SERVER_ERROR: " + t);
               }
               else if (t instanceof IOException)
               {
                  log.debug("IOException while handling request, returning (no response): " + t);
               }
               else
               {
                  log.debug("Unexpected throwable while handling request, returning INTERNAL_SERVER_ERROR: " + t);
               }
            }

            //
            // Any exception (or error) raised during SAML
            // handling is logged
            //
            SecurityLogger.logSAMLAuthFilterThrowable(log, t);

            //
            // If the response object is available, send an error
            // status back to the client.  If a problem occurred
            // writing the response, no further action can be taken.
            //
            if ((!(t instanceof IOException)) &&
                (response instanceof HttpServletResponse))
            {
                HttpServletResponse hRsp =
                    (HttpServletResponse)response;

                hRsp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }
    
    //
    // Log request parameters, attributes, & info
    //
    private void logDebugDoFilter(ServletRequest sreq)
    {
        //
        // Log (standard) request parameters
        //

        log.debug("SAMLServletAuthenticationFilter doFilter()");

        // A null request logs only the heading line above.
        if (sreq == null)
        {
            return;
        }

        Enumeration paramNames = sreq.getParameterNames();
        if (paramNames != null)
        {
            log.debug("SAMLServletAuthenticationFilter request parameters:");
            while (paramNames.hasMoreElements())
            {
                // Servlet parameter names are Strings, so the cast holds for a conforming
                // container.
                String paramName = (String)(paramNames.nextElement());
                if (paramName != null)
                {
                    String paramVal = sreq.getParameter(paramName);
                    log.debug("  " + paramName + ": " +
                                       (paramVal == null ? "NULL" : paramVal));
                }
            }
        }

        //
        // Log request attributes
        //

        Enumeration attribNames = sreq.getAttributeNames();
        if (attribNames != null)
        {
            log.debug("SAMLServletAuthenticationFilter request attributes:");
            while (attribNames.hasMoreElements())
            {
                String attribName = (String)(attribNames.nextElement());
                if (attribName != null)
                {
                    Object attribVal = sreq.getAttribute(attribName);
                    log.debug("  " + attribName + ": " +
                            (attribVal == null ? "NULL" : attribVal.toString()));
                }
            }
        }

        // Headers, context path, method and URL exist only on HTTP requests. Other request types
        // stop after attributes.
        if (!(sreq instanceof HttpServletRequest))
        {
            return;
        }

        HttpServletRequest hreq = (HttpServletRequest)sreq;

        //
        // Log request headers
        //

        Enumeration headerNames = hreq.getHeaderNames();
        if (headerNames != null)
        {
            log.debug("SAMLServletAuthenticationFilter request headers:");
            while (headerNames.hasMoreElements())
            {
                String headerName = (String)headerNames.nextElement();
                if (headerName != null)
                {
                    String headerVal = hreq.getHeader(headerName);
                    log.debug("  " + headerName + ": " +
                                       (headerVal == null ? "NULL" : headerVal));
                }
            }
        }

        //
        // Log context path, method and URL
        //

        log.debug("SAMLServletAuthenticationFilter context path: " +
                           hreq.getContextPath());
        log.debug("SAMLServletAuthenticationFilter request method: " +
                           hreq.getMethod());
        log.debug("SAMLServletAuthenticationFilter request URL: " +
                           hreq.getRequestURL());
    }
}
