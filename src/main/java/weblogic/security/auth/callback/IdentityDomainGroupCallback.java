package weblogic.security.auth.callback;

import java.util.Collection;

import javax.security.auth.callback.Callback;

/** Asks the callback handler for the groups (IdentityDomainNames) of the user being asserted. */
public class IdentityDomainGroupCallback implements Callback {
    private final String prompt;
    /**
     * Null until the handler answers. Each entry pairs a group name with its identity domain.
     */
    private Collection<IdentityDomainNames> groups;

    public IdentityDomainGroupCallback(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public Collection<IdentityDomainNames> getGroups() {
        return groups;
    }

    public void setGroups(Collection<IdentityDomainNames> groups) {
        // Stores the given collection itself, not a copy.
        this.groups = groups;
    }
}
