package weblogic.security.providers.utils;

import javax.security.auth.callback.NameCallback;

/**
 * The name callback of SAML identity assertion: the asserted user's name, and whether the asserting
 * party lets the user in without the user being known to an authenticator (a virtual user).
 */
public class SAMLIANameCallback extends NameCallback {
    private static final long serialVersionUID = 1L;
    /**
     * False until setAllowVirtualUser is called; the asserted name itself is held by NameCallback,
     * not here.
     */
    private boolean allowVirtualUser;

    public SAMLIANameCallback(String prompt) {
        super(prompt);
    }

    public boolean isAllowVirtualUser() {
        return allowVirtualUser;
    }

    public void setAllowVirtualUser(boolean allowVirtualUser) {
        this.allowVirtualUser = allowVirtualUser;
    }
}
