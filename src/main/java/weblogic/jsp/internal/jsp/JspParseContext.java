/*
 * Gives the JSP parser's collaborators a parse-time view of it. Most queries delegate to the
 * JspParser. The backward-compatible flag is read once from the parser's CPL when the context is
 * built. The validation flag is held locally and starts false until setValidatedScript is called.
 */
package weblogic.jsp.internal.jsp;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.ITransducer;
import weblogic.jsp.languages.jsp.IJspParseContext;

public class JspParseContext implements IJspParseContext
{
    JspParser _parser;
  boolean _validatedScript = false;
  private boolean _isBackwardCompatible;


  public JspParseContext (JspParser parser)
  {
    _parser = parser;
    _isBackwardCompatible = JspLanguageX.isBackwardCompatible(_parser.getCPL());
  }

  /**
   * A nested context reuses the outer context's parser, and the cast fails unless the outer
   * context is a JspParseContext. The compatibility flag is read again from the CPL, and
   * validation is not inherited, so it starts false.
   */
  public JspParseContext (IJspParseContext outer)
  {
    _parser = ((JspParseContext) outer)._parser;
    _isBackwardCompatible = JspLanguageX.isBackwardCompatible(_parser.getCPL());
  }

  public IAst getAst() {
    return _parser.getAst();
  }

  public boolean isXMLDocument()
  {
    return _parser.isXMLDocument();
  }
  public IIncludeInfo getIncludeInfo()
  {
    return _parser.getIncludeInfo();
  }

  public ILanguage getNestedScriptLanguage()
  {
    return _parser.getNestedScriptLanguage();
  }

  /**
   * Returns true if the compatibility flag has been set.
   * @return boolean
   */
  public boolean isBackwardCompatibility()
  {
    return _isBackwardCompatible;
  }

  /**
   * @param validate boolean true if validation is to be performed, false otherwise
   */
  public void setValidatedScript(boolean validate)
  {
    _validatedScript = validate;
  }
  public boolean performValidation()
  {
    return _validatedScript;
  }

  public ITransducer[] getAttributeTransducers()
  {
    return _parser.getAttributeTransducer();
  }
}
