package weblogic.jsp.compiler;

/**
 * The tokens of a text buffer in one language. Offsets are absolute offsets in the file.
 */
public interface ITokenStream
{
  /**
   * Walks tokens in order; a deep iterator also walks the tokens of nested languages and tells
   * at which nesting depth (and so in which language) the last token returned lies.
   */
  interface Iterator extends java.util.Iterator
  {
    int getCurrentDepth();

    /**
     * Maps a depth from getCurrentDepth to the language at that depth.
     */
    ILanguage getLanguageAtDepth(int depth);

    ILanguage getCurrentLanguage();
  }

  ILanguage getLanguage();

  ITextBuffer getTextBuffer();

  /**
   * An absolute offset; together with getSize it bounds the offsets of the stream's tokens.
   */
  int getStartingOffset();

  int getSize();

  ILineInfo getAbsoluteLineInfo();

  DiagnosticList getDiagnosticList();

  /** The token covering the absolute offset; deep looks into nested languages. */
  IToken getTokenAtOffset(int absoluteOffset, boolean deep);

  ITokenStream getNestedLanguageTokens(IToken token);

  /**
   * startingOffset is absolute; isDeep makes the iterator walk nested languages too.
   */
  Iterator getIterator(int startingOffset, boolean isDeep);

  /**
   * No offset is given, so the new token's place follows from the tokens already in the stream.
   */
  IToken appendAndGet(int tokenSize, int tokenType, String lexeme);

  void setReadOnly();

  /** Removes tokenSize characters of tokens from the absolute offset. */
  void delete(int absoluteOffset, int tokenSize);

  /** Puts a new token, with its nested stream if any, in place of oldToken. */
  void replace(IToken oldToken, int newTokenSize, int newTokenType, String lexeme, ITokenStream nested);

  /** Puts a new token before oldToken, or at the end when oldToken is null. */
  void insertBefore(IToken oldToken, int newTokenSize, int newTokenType, String lexeme, ITokenStream nested);
}
