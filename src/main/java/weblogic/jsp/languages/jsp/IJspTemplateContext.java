package weblogic.jsp.languages.jsp;

/**
 * What a page's parser hands to its template language: the structure node the template text
 * continues, and the template lexer's state where the last template text ended.
 */
public interface IJspTemplateContext extends IJspParseContext
{
  IStructureAstNode getTopNode();

  Object getTemplateState();

  /**
   * Records where template text ended, so the next template text continues from astNode in state.
   */
  void setTemplateState(IStructureAstNode astNode, Object state);
}
