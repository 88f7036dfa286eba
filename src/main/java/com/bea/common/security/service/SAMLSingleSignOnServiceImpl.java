package com.bea.common.security.service;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLResponse;
import org.w3c.dom.Element;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.saml.utils.SAMLContextHandler;
import com.bea.common.security.saml.utils.SAMLUtil;

import weblogic.security.service.ContextElement;
import weblogic.security.spi.WLSUser;

/**
 * The SAML 1.1 Browser/POST single sign-on of protected resources. A POST with a SAMLResponse
 * parameter (Base64) signs the user in: each assertion of the response goes through the realm's
 * identity assertion (with the TARGET parameter, else the request URL, as the target resource), the
 * Subject is kept in the HTTP session, and the request goes on as the user (or is redirected to a
 * TARGET other than itself). A request of a signed-in session goes on as its user; any other is
 * refused with 401, and a response that does not sign the user in with 403.
 */
public class SAMLSingleSignOnServiceImpl implements SAMLSingleSignOnService {
    /** The session attribute that holds the signed-in Subject. */
    public static final String SUBJECT_ATTRIBUTE = SAMLSingleSignOnServiceImpl.class.getName() + ".Subject";

    /** The realm's identity assertion: the Subject of a token, or a LoginException. */
    public interface IdentityAssertion {
        Subject assertIdentity(String tokenType, Object token, SAMLContextHandler handler) throws LoginException;
    }

    private final LoggerSpi log;
    private final IdentityAssertion identityAssertion;

    public SAMLSingleSignOnServiceImpl(LoggerSpi log, IdentityAssertion identityAssertion) {
        this.log = log;
        this.identityAssertion = identityAssertion;
    }

    public void doRedirectFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse rsp = (HttpServletResponse) response;
        // Only a POST signs in. A SAMLResponse on any other method is handled as a plain session
        // request.
        String samlResponse = "POST".equals(req.getMethod()) ? req.getParameter("SAMLResponse") : null;
        if (samlResponse == null) {
            HttpSession session = req.getSession(false);
            // getSession(false) keeps a refused request from creating a session.
            Subject subject = session == null ? null : (Subject) session.getAttribute(SUBJECT_ATTRIBUTE);
            if (subject == null) {
                debug("no SAML response and no signed-in session: 401");
                rsp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            // The wrapper makes getRemoteUser and getUserPrincipal report the session's user
            // downstream.
            chain.doFilter(new SubjectRequest(req, subject), rsp);
            return;
        }
        String url = req.getRequestURL().toString();
        String target = req.getParameter("TARGET");
        Subject subject;
        try {
            // Without TARGET, the request URL is the target resource handed to identity assertion.
            subject = signIn(samlResponse, target == null ? url : target, req, rsp);
        } catch (Exception e) {
            debug("SAML response refused: " + e);
            rsp.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
            return;
        }
        // Drops the old session and makes a new one, so the signed-in Subject is never stored
        // under a session id that existed before sign-in.
        HttpSession old = req.getSession(false);
        if (old != null) {
            old.invalidate();
        }
        req.getSession(true).setAttribute(SUBJECT_ATTRIBUTE, subject);
        // A TARGET equal to the request URL goes straight on, with no redirect round trip.
        if (target != null && !target.equals(url)) {
            rsp.sendRedirect(target);
            return;
        }
        chain.doFilter(new SubjectRequest(req, subject), rsp);
    }

    private Subject signIn(String samlResponse, String target, HttpServletRequest req, HttpServletResponse rsp)
            throws Exception {
        SAMLResponse r = new SAMLResponse(new ByteArrayInputStream(SAMLUtil.base64Decode(samlResponse)));
        if (r.isSigned()) {
            r.verify();
        }
        Subject subject = null;
        // Every assertion goes through identity assertion, so one refused assertion fails the
        // whole response. The first assertion's Subject is the one kept.
        for (Iterator it = r.getAssertions(); it.hasNext();) {
            SAMLAssertion a = (SAMLAssertion) it.next();
            // Each assertion gets a fresh handler holding the target and the servlet request and
            // response.
            SAMLContextHandler handler = new SAMLContextHandler();
            handler.addElement(new ContextElement("com.bea.contextelement.saml.TargetResource", target));
            handler.addElement(new ContextElement("com.bea.contextelement.servlet.HttpServletRequest", req));
            handler.addElement(new ContextElement("com.bea.contextelement.servlet.HttpServletResponse", rsp));
            Subject s = identityAssertion.assertIdentity("SAML.Assertion.DOM", (Element) a.toDOM(), handler);
            if (subject == null) {
                subject = s;
            }
        }
        // A response with no assertions signs no one in.
        if (subject == null) {
            throw new LoginException("The SAML response holds no assertion");
        }
        return subject;
    }

    private void debug(String msg) {
        if (log != null && log.isDebugEnabled()) {
            log.debug("SAMLSingleSignOnService: " + msg);
        }
    }

    /** The request as the signed-in user. */
    private static final class SubjectRequest extends HttpServletRequestWrapper {
        private final Principal user;

        SubjectRequest(HttpServletRequest req, Subject subject) {
            super(req);
            // Takes one WLSUser principal. A Subject without one gives a null principal and a null
            // remote user.
            Iterator<WLSUser> users = subject.getPrincipals(WLSUser.class).iterator();
            this.user = users.hasNext() ? users.next() : null;
        }

        public Principal getUserPrincipal() {
            return user;
        }

        public String getRemoteUser() {
            return user == null ? null : user.getName();
        }

        public String getAuthType() {
            // Reported even when no user principal was found.
            return "SAML";
        }
    }
}
