/*
 * Gathers the results of checking one HTML AST: a diagnostic list tied to the token stream's
 * absolute line info, a check-result map, and a cookie map created on first use. The checker fills
 * it, setReadOnly then freezes the diagnostics, and getDiagnosticList asserts that freeze has
 * happened.
 */
package weblogic.jsp.internal.html;

import java.util.HashMap;
import java.util.Map;

import weblogic.jsp.compiler.CheckResultMap;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.languages.LocatorBase;

public class HtmlLocator extends LocatorBase
{
  HtmlAnalyzer _analyzer;
  private final IAst _ast;
  private Map _cookies;
  DiagnosticList _diagnosticList;
  CheckResultMap _checkResultMap;
  private boolean _readOnly;

  public HtmlLocator (HtmlAnalyzer analyzer,IAst ast)
  {
    // Required because the constructor reads the AST's token stream at once.
    assert ( ast != null );
    _analyzer = analyzer;

    _ast = ast;
    _diagnosticList = new DiagnosticList(getLanguage(),_ast.getTokenStream().getAbsoluteLineInfo());
    _checkResultMap = new CheckResultMap();
  }
  
  public IAst getAst()
  {
    return _ast;
  }
  
  public synchronized void setReadOnly()
  {
    _diagnosticList.setReadOnly();
    _readOnly = true;
  }

  /**
   * Get the DiagnosticList associated with this locator.
   */
  public DiagnosticList getDiagnosticList(boolean aggregateUpstream) 
  {
    assert( _readOnly );
    // With aggregation a new list combines this locator's diagnostics with the AST's own; without
    // it the frozen list itself is returned.
    if( aggregateUpstream )
      return new DiagnosticList(_diagnosticList,_ast.getDiagnosticList(true));
    else
      return _diagnosticList;
  }

  public synchronized Object getCookie(Object key)
  {
    // No cookie was ever set, so every key reads as absent.
    if (_cookies == null)
	{
      return null;
    }
    return _cookies.get(key);
  }
  
  public synchronized void setCookie(Object key, Object cookie)
  {
    if (_cookies == null)
    {
      _cookies = new HashMap();
    }
    _cookies.put(key, cookie);
  }

  /**
   * Get the check result associated with this locator,
   * or null if it holds no results.
   */
  public ICheckResult getCheckResult()
  {
	// An empty map is reported as null so callers can tell that no results were recorded.
	if (_checkResultMap.size() == 0)
	  return null;

	return _checkResultMap;
  }
}
