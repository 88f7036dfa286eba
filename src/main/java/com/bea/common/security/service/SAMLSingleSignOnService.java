package com.bea.common.security.service;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * The SAML single sign-on service behind the SAML servlet filter: it handles a request to a
 * protected resource, signing the user in from a SAML response or refusing, and decides whether the
 * request goes on down the chain.
 */
public interface SAMLSingleSignOnService {
    /**
     * An implementation either completes the response itself or passes the request on down the
     * chain.
     */
    void doRedirectFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException;
}
