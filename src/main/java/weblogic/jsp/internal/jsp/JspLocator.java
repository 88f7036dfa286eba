/*
 * Holds the analysis results for one JSP page: the AST and its root Page, a diagnostic list tied
 * to the token stream's line info, and lazily created maps of cookies, nested locators keyed by
 * AST, and tag variable info. The analyzer supplies the CPL and source file.
 * getDiagnosticList(true) builds a new read-only list from this locator's own diagnostics plus
 * those of the AST, the template locator, the script locator and every nested locator.
 * Check-result cookies go into a CheckResultMap that is handed out only once it holds an entry.
 */
package weblogic.jsp.internal.jsp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.tagext.VariableInfo;

import weblogic.jsp.compiler.CheckResultMap;
import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.internal.jsp.ast.Page;
import weblogic.jsp.internal.jsp.tag.TagNode;
import weblogic.jsp.languages.LocatorBase;
import weblogic.jsp.languages.jsp.IJspLocator;
import weblogic.jsp.wlw.filesystem.IFile;

public class JspLocator extends LocatorBase implements IJspLocator {
	private final IAst _ast;
	final DiagnosticList _diagnosticList;
	private boolean _readOnly;
	private final Page _page;
	private final JspAnalyzer _analyzer;
	private Map _cookies;
	private Map _locators;
	/** Cookies for ICheckResult instance */
	CheckResultMap _checkResultMap = new CheckResultMap();
	private Map _variableInfo;
	ILocator _locatorTemplate;
	JspScriptLocator _locatorScript;

	private static final VariableInfo[] EMPTY_VARIABLEINFO = new VariableInfo[0];

	public JspLocator(IAst ast, JspAnalyzer analyzer, Set outdatedDependencies) {
		_ast = ast;
		// The root of the AST is cast to Page, so any AST whose root is not a Page fails here with
		// a ClassCastException.
		_page = (Page) _ast.getRoot();
		_analyzer = analyzer;

		assert (_ast != null);

		// Diagnostic offsets are mapped to lines through the token stream's absolute line info, so
		// this must run after _ast is assigned.
		_diagnosticList = new DiagnosticList(this.getLanguage(), _ast
				.getTokenStream().getAbsoluteLineInfo());
	}

	/**
	 * Shares the AST, page, analyzer and template locator, and builds a new DiagnosticList from
	 * the other's. Cookies, nested locators, variable info and the script locator start out unset,
	 * and the check-result map starts out empty.
	 */
	private JspLocator(JspLocator other) {
		_ast = other._ast;
		_diagnosticList = new DiagnosticList(other._diagnosticList);
		_page = other._page;
		_analyzer = other._analyzer;
		_locatorTemplate = other._locatorTemplate;
	}

	public IAst getAst() {
		return _ast;
	}

	public synchronized void setReadOnly() {
		_diagnosticList.setReadOnly();
		_readOnly = true;
	}

	public DiagnosticList getDiagnosticList(boolean aggregateUpstream) {
		if (aggregateUpstream) {
			// Seeds a fresh list from this locator's own diagnostics, so adding the upstream lists
			// below never changes _diagnosticList itself.
			DiagnosticList ret = new DiagnosticList(_diagnosticList,
					0,
					Integer.MAX_VALUE,
					0,
					_ast.getTokenStream().getAbsoluteLineInfo());
			ret.add(_ast.getDiagnosticList(true));
			if (_locatorTemplate != null)
				ret.add(_locatorTemplate.getDiagnosticList(true));
			if (_locatorScript != null)
				ret.add(_locatorScript.getDiagnosticList(true));
			if (_locators != null) {
				Iterator it = _locators.values().iterator();
				while (it.hasNext()) {
					ILocator locator = (ILocator)it.next();
					DiagnosticList diags = locator.getDiagnosticList(true);
					if (diags != null)
						ret.add(diags);
				}
				
			}

			// Only the merged snapshot is locked. With aggregateUpstream false, the live list is
			// returned and it stays writable until setReadOnly is called.
			ret.setReadOnly();
			return ret;
		} else {
			return _diagnosticList;
		}
	}

	public void addDiagnosticList(DiagnosticList diagnosticList) {
		_diagnosticList.add(diagnosticList);
	}

	public void addDiagnostic(int startingOffset, int endingOffset,
			String messageId, Object[] messageArgs, Diagnostic.Severity severity) {

		_diagnosticList.add(startingOffset, endingOffset, messageId,
				messageArgs, severity);
	}

	public ILanguage getLanguage() {
		return _ast.getLanguage();
	}

	public Page getPage() {
		return _page;
	}

	public void setTemplateLocator(ILocator locator) {
		_locatorTemplate = locator;
	}

	public ICPL getCPL() {
		return _analyzer.getCPL();
	}

	public IFile getFile() {
		return _analyzer.getFile();
	}

	// IJspLocator methods

	public synchronized Object getCookie(Object key) {
		// The map is created on the first setCookie call, so before that every lookup returns
		// null.
		if (_cookies == null)
			return null;

		return _cookies.get(key);
	}

	public synchronized void setCookie(Object key, Object obj) {
		if (_cookies == null)
			_cookies = new HashMap();

		// Intentionally use a HashMap, not a Hashtable.
		_cookies.put(key, obj);

	}

	/**
	 * An empty map is reported as null, so callers see no check result until setCheckResultCookie
	 * has stored at least one entry.
	 */
	public ICheckResult getCheckResult() {
		// A trick that may save memory.
		if (_checkResultMap.size() == 0)
			return null;
		return _checkResultMap;
	}

	public ILocator getLocator(IAst ast) {
		if (_locators == null)
			return null;
		return (ILocator) _locators.get(ast);
	}

	/**
	 * A second call for the same AST replaces the earlier locator, which then drops out of the
	 * merged diagnostics.
	 */
	public void setLocator(IAst ast, ILocator locator) {
		if (_locators == null)
			_locators = new HashMap();

		_locators.put(ast, locator);
	}

	public void setCheckResultCookie(Object key, Object value) {
		_checkResultMap.put(key, value);
	}

	public Object getCheckResultCookie(Object key) {
		return _checkResultMap.get(key);
	}

	public JspScriptLocator getScriptLocator() {
		return _locatorScript;
	}

	public VariableInfo[] getVariableInfo(TagNode.Tag tag) {
		VariableInfo[] ret;

		// Tags with no recorded info, before or after the first putVariableInfo, get the shared
		// zero-length array and never null.
		if (_variableInfo == null)
			return EMPTY_VARIABLEINFO;

		ret = (VariableInfo[]) _variableInfo.get(tag);
		if (ret == null)
			ret = EMPTY_VARIABLEINFO;

		return ret;
	}

	public void putVariableInfo(TagNode.Tag tag, VariableInfo[] variableInfo) {
		if (_variableInfo == null)
			_variableInfo = new HashMap();

		_variableInfo.put(tag, variableInfo);
	}
}
