package weblogic.jsp.languages.jsp;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;

/**
 * Helpers on token streams.
 */
public final class TokenUtil
{
  private TokenUtil() {}

  /** The last token of the stream, or null when it has none. */
  public static IToken getLastToken(ITokenStream ts)
  {
    if (ts.getSize() == 0) {
      return null;
    }
    // Looks up the token at the stream's last character offset; for example, start 10 and size 5
    // give offset 14.
    return ts.getTokenAtOffset(ts.getStartingOffset() + ts.getSize() - 1, false);
  }
}
