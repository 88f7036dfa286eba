package weblogic.security.spi;

import javax.security.auth.callback.CallbackHandler;

import weblogic.security.service.ContextHandler;

/**
 * Turns a token of a supported type, with the request's context, into the callbacks that name its
 * user.
 */
public interface IdentityAsserterV2 {
    /**
     * Works like IdentityAsserter, plus the context of the request the token came with.
     */
    CallbackHandler assertIdentity(String type, Object token, ContextHandler handler) throws IdentityAssertionException;
}
