package weblogic.security.auth.callback;

import java.util.Collection;

import javax.security.auth.callback.Callback;

/** Asks the callback handler for the names of the groups of the user being asserted. */
public class GroupCallback implements Callback {
    private final String prompt;
    /**
     * A raw collection of the group names the handler sets, null until then.
     */
    private Collection value;

    public GroupCallback(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public Collection getValue() {
        return value;
    }

    public void setValue(Collection value) {
        this.value = value;
    }
}
