/*
 * Gives template-language code a parse context whose template state and top structure node are
 * read from and written to the owning JspParser, with the template's language kept alongside.
 */
package weblogic.jsp.internal.jsp;

import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.languages.jsp.IJspTemplateContext;
import weblogic.jsp.languages.jsp.IStructureAstNode;

class JspTemplateContext extends JspParseContext
  implements IJspTemplateContext {
  ILanguage          _lang;

  protected JspTemplateContext(JspParser parser, ILanguage lang) {
    super(parser);
    _lang = lang;
  }

  @Override
  public void setTemplateState(IStructureAstNode astNode, Object oState) {
    _parser.setTemplateState(astNode, oState);
  }

  @Override
  public Object getTemplateState() {
    return _parser.getTemplateState();
  }

  @Override
  public IStructureAstNode getTopNode() {
    return _parser.getTopStructureNode();
  }
}
