package weblogic.security.credential;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A public credential holding the audience of an identity cloud access token. */
public final class IDCSAudience {
  private final List<String> audience;

  public IDCSAudience(List<String> audience) {
    // Copied and then wrapped, so later changes to the caller's list cannot alter it and
    // getAudience callers cannot either. A null list throws NullPointerException.
    this.audience = Collections.unmodifiableList(new ArrayList<String>(audience));
  }

  public List<String> getAudience() {
    return audience;
  }

  public String toString() {
    return "IDCSAudience" + audience;
  }
}
