package weblogic.security.auth.callback;

import javax.security.auth.callback.Callback;

/**
 * Asks the caller of a login for the user's name in its identity domain.
 */
public class IdentityDomainUserCallback implements Callback {
    private final String prompt;
    private IdentityDomainNames user;

    public IdentityDomainUserCallback(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public IdentityDomainNames getUser() {
        return user;
    }

    public void setUser(IdentityDomainNames user) {
        // Null until the handler sets it.
        this.user = user;
    }
}
