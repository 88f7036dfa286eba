/*
 * Answers the login modules' callbacks for one asserted identity from values fixed at
 * construction. Each callback in the array is matched by type in the order below and filled, so
 * repeated calls give the same answers.
 */
package weblogic.security.providers.saml;

import java.util.ArrayList;
import java.util.Collection;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.security.auth.callback.GroupCallback;
import weblogic.security.auth.callback.IdentityDomainGroupCallback;
import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainUserCallback;
import weblogic.security.providers.utils.SAMLIANameCallback;

/**
 * The callback handler of a verified SAML assertion: gives the login modules the mapped user name
 * (with whether a virtual user is allowed), its groups, and the identity domain that owns them.
 * Callbacks it has nothing for are left unanswered.
 */
public class SAMLIACallbackHandler implements CallbackHandler {
    /**
     * May be null, in which case it is never used.
     */
    private final LoggerSpi logger;
    private final boolean virtualUserEnabled;
    private final String username;
    /**
     * May be null: a GroupCallback then receives null, and an IdentityDomainGroupCallback receives
     * an empty list.
     */
    private final Collection groups;
    /**
     * Paired with the user name and with every group name in the identity domain callbacks.
     */
    private final String ownerDomain;

    public SAMLIACallbackHandler(LoggerSpi logger, boolean virtualUserEnabled, String username, Collection groups,
            String ownerDomain) {
        this.logger = logger;
        this.virtualUserEnabled = virtualUserEnabled;
        this.username = username;
        this.groups = groups;
        this.ownerDomain = ownerDomain;
    }

    public void handle(Callback[] callbacks) {
        for (Callback cb : callbacks) {
            // Tested before NameCallback so that, if it is also a NameCallback, it still gets the
            // virtual user flag.
            if (cb instanceof SAMLIANameCallback) {
                ((SAMLIANameCallback) cb).setName(username);
                ((SAMLIANameCallback) cb).setAllowVirtualUser(virtualUserEnabled);
            } else if (cb instanceof NameCallback) {
                ((NameCallback) cb).setName(username);
            } else if (cb instanceof GroupCallback) {
                ((GroupCallback) cb).setValue(groups);
            } else if (cb instanceof IdentityDomainGroupCallback) {
                Collection<IdentityDomainNames> names = new ArrayList<IdentityDomainNames>();
                // Each element becomes a String through String.valueOf. For example, groups
                // [admins, ops] with ownerDomain d1 give (admins, d1) and (ops, d1).
                for (Object g : groups == null ? new ArrayList<Object>() : groups) {
                    names.add(new IdentityDomainNames(String.valueOf(g), ownerDomain));
                }
                ((IdentityDomainGroupCallback) cb).setGroups(names);
            } else if (cb instanceof IdentityDomainUserCallback) {
                ((IdentityDomainUserCallback) cb).setUser(new IdentityDomainNames(username, ownerDomain));
            } else if (logger != null && logger.isDebugEnabled()) {
                // An unknown callback is only logged, never rejected with
                // UnsupportedCallbackException.
                logger.debug("SAMLIACallbackHandler: no value for " + cb.getClass().getName());
            }
        }
    }
}
