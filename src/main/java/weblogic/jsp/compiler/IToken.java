package weblogic.jsp.compiler;

/**
 * A token of a token stream: its type (the lexer's token kind), its absolute offsets in the
 * source text and its text.
 */
public interface IToken
{
  int getType();

  /**
   * Absolute in the file, not relative to a sliced buffer.
   */
  int getStartingOffset();

  /** One past the last character: starting offset plus size. */
  int getEndingOffset();

  int getSize();

  String getLexeme();

  /** True for a token that marks a region of a nested language. */
  boolean isNestedLanguageMarker();
}
