package weblogic.jsp.compiler;

/**
 * The parse of a token stream: the root node and the diagnostics of the parse.
 */
public interface IAst
{
  /**
   * The stream the parse was made from; its offsets are absolute in the file.
   */
  ITokenStream getTokenStream();

  ILanguage getLanguage();

  IAstNode getRoot();

  void setRoot(IAstNode root);

  /**
   * The parse diagnostics; with includeLexical those of the token stream (the lexer's) are
   * included.
   */
  DiagnosticList getDiagnosticList(boolean includeLexical);
}
