/*
 * Wraps a parsed AST and its include information as a language node, reading start and end offsets
 * and the language from the AST and its token stream.
 */
package weblogic.jsp.internal.jsp;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.jsptransition.ILangNode;

public class JspLangNode implements ILangNode {

  private IAst _ast;
  private IIncludeInfo _include;

  public JspLangNode(IAst ast, IIncludeInfo include){ 
    _ast = ast;
    _include = include;
  }

  public int getEnd() {
    // End is the start offset plus the stream size, e.g. offset 10 and size 5 give 15.
    return _ast.getTokenStream().getStartingOffset() + _ast.getTokenStream().getSize();
  }

  public ILanguage getLanguage() {
    // Returns null when the node was built without an AST.
    return (_ast == null) ? null : _ast.getLanguage();
  }

  public IAst getAst() {
    return _ast;
  }

  public int getStart() {
    return _ast.getTokenStream().getStartingOffset();
  }

  public ITokenStream getTokenStream() {
    return _ast.getTokenStream();
  }

  public IIncludeInfo getIncludeInfo() {
    return _include;
  }
}
