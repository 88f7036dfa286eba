package weblogic.jsp.internal.tokens;

import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.text.IOffsetMap;
import weblogic.jsp.internal.text.TransformedBuffer;
import weblogic.jsp.languages.lang.SimpleTokenStreamBuilder;

/**
 * The token stream builder the compiler session hands to lexers.
 */
public class TokenStreamBuilder extends SimpleTokenStreamBuilder
{
  public TokenStreamBuilder(ITokenStream tokens)
  {
    super(tokens);
  }

  /**
   * The tokens lexed from a transformed buffer's text, moved onto the offsets of the text it was
   * transformed from: each token spans the source offsets its ends map to.
   */
  public static ITokenStream getSourceTokenStream(TransformedBuffer buffer, ILineInfo absLineInfo,
                                                  ITokenStream lexed, int startInset,
                                                  int startingOffset)
  {
    IOffsetMap map = buffer.getOffsetMap();
    TokenStream result = new TokenStream(lexed.getLanguage(), buffer, startInset, absLineInfo,
                                         startingOffset);
    int pos = startingOffset;
    for (java.util.Iterator it = lexed.getIterator(lexed.getStartingOffset(), false); it.hasNext(); ) {
      IToken t = (IToken) it.next();
      // The lexed end is made relative to its stream first, since the map works in offsets from
      // the start of the text.
      int end = map.getSourceOffset(t.getEndingOffset() - lexed.getStartingOffset());
      // An end that maps before the previous one is raised to it. That gives a zero-size token
      // rather than a negative size.
      if (end < pos) {
        end = pos;
      }
      // The token keeps its lexeme from the transformed text, which may differ from the source
      // span it now covers.
      result.appendAndGet(end - pos, t.getType(), t.getLexeme());
      pos = end;
    }
    result.getDiagnosticList().add(lexed.getDiagnosticList());
    return result;
  }
}
