package weblogic.security.providers.authentication;

import javax.security.auth.callback.Callback;

/**
 * Asks the identity cloud asserter's callback handler for what it found in the token, and whether
 * the user may log in without being checked against the identity cloud (a virtual user).
 */
public class IDCSVirtualUserCallback implements Callback {
  /**
   * Null until the callback handler calls setSubjectComponentData.
   */
  private IDCSSubjectComponentData subjectComponentData;
  /**
   * Stays false unless the handler sets it, so a handler that ignores this callback never allows a
   * virtual user.
   */
  private boolean allowVirtualUser;

  public IDCSSubjectComponentData getSubjectComponentData() {
    return subjectComponentData;
  }

  public void setSubjectComponentData(IDCSSubjectComponentData subjectComponentData) {
    this.subjectComponentData = subjectComponentData;
  }

  public boolean isAllowVirtualUser() {
    return allowVirtualUser;
  }

  public void setAllowVirtualUser(boolean allowVirtualUser) {
    this.allowVirtualUser = allowVirtualUser;
  }
}
