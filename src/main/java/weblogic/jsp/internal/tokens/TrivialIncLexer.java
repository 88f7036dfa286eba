/*
 * Handles an edit by replacing the tokens it touches with one token of the adjusted length,
 * without relexing. incLex ignores the old stream. _incLex deletes the affected span from the new
 * stream and inserts one token with the last affected token's type and the lexeme "incLex". When
 * the new span reaches a nested-language stream, it relexes a copy of that stream the same way.
 */
package weblogic.jsp.internal.tokens;

import java.util.Iterator;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IAnalyzer;

public class TrivialIncLexer implements IAnalyzer.IIncLexAlgorithm {
  public static final TrivialIncLexer TRIVIAL_INC_LEXER =
      new TrivialIncLexer();

  private TrivialIncLexer() {
  }

  private ITokenStream _incLex(ITokenStream newTokenStream, int offset,
      int deletedSize, int insertedSize ) {

    if(newTokenStream.getSize() == 0) {
      return newTokenStream;
    }

    Iterator it;
    // When text is inserted after the stream start, the search starts one character earlier, so
    // text inserted at a token boundary joins the preceding token.
    if(offset > newTokenStream.getStartingOffset() && insertedSize > 0) {
      it = newTokenStream.getIterator(offset - 1, false);
    } else {
      it = newTokenStream.getIterator(offset, false);
    }

    if (!it.hasNext()) {
      return newTokenStream;
    }

    IToken tkFirst = (IToken) it.next();
    IToken tkLast = tkFirst;

    // Collects tokens until one ends at or after the end of the deleted range.
    while(it.hasNext() &&
        tkLast.getEndingOffset() < (offset + deletedSize)) {
      tkLast = (IToken) it.next();
    }

    // For example, tokens spanning 10 to 30 with 5 characters deleted and 8 inserted give 20 - 5 +
    // 8 = 23.
    int newSize = tkLast.getEndingOffset() - tkFirst.getStartingOffset() -
        deletedSize + insertedSize;

    newTokenStream.delete(tkFirst.getStartingOffset(),
        tkLast.getEndingOffset() - tkFirst.getStartingOffset());

    // Nothing is inserted when the edit leaves the span empty.
    if(newSize >0) {
      ITokenStream nestedTokens =
          newTokenStream.getNestedLanguageTokens(tkFirst);
      ITokenStream newNestedTokens = null;
      // Only a nested TokenStream that the new span extends past the start of is copied and
      // relexed with the same edit.
      if(nestedTokens instanceof TokenStream
          && (tkFirst.getStartingOffset() + newSize)>
          nestedTokens.getStartingOffset()) {
        newNestedTokens =
            new TokenStream( (TokenStream) nestedTokens,
            nestedTokens.getTextBuffer(),
            nestedTokens.getAbsoluteLineInfo());
        newNestedTokens =
            _incLex(newNestedTokens,offset, deletedSize, insertedSize);
      }

      newTokenStream.insertBefore(tkFirst, newSize, tkLast.getType(),
          "incLex", newNestedTokens);
    }
    return newTokenStream;
  }

  public ITokenStream incLex(ITokenStream oldTokenStream,
      ITokenStream newTokenStream,int offset, int deletedSize, int insertedSize) {
    return _incLex(newTokenStream, offset, deletedSize, insertedSize);
  }
}
