package com.bea.security.providers.utils;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainUserCallback;

/**
 * The callback handler an identity asserter returns for an asserted user: it answers the name
 * callback with the user name and the identity domain user callback with the name and identity
 * domain; other callbacks are refused.
 */
public class IdentityDomainNameCallbackHandler implements CallbackHandler {
    private final String userName;
    private final String identityDomain;

    public IdentityDomainNameCallbackHandler(String userName, String identityDomain) {
        this.userName = userName;
        // Passed with the user name in the IdentityDomainNames answer.
        this.identityDomain = identityDomain;
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (Callback cb : callbacks) {
            // Callbacks are answered in order. The first unsupported one stops the loop, after the
            // earlier ones were already filled.
            if (cb instanceof NameCallback) {
                ((NameCallback) cb).setName(userName);
            } else if (cb instanceof IdentityDomainUserCallback) {
                ((IdentityDomainUserCallback) cb).setUser(new IdentityDomainNames(userName, identityDomain));
            } else {
                // Any other type, a PasswordCallback included, fails the whole call.
                throw new UnsupportedCallbackException(cb);
            }
        }
    }
}
