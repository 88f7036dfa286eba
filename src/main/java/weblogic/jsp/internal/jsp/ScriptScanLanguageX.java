/*
 * A lex-only nested language for JSP script bodies that tokenizes them with the Java language the
 * javelin registers under "java". The constructor takes the script transform from the given JSP
 * script language and looks up the Java language. Its analyzer's lex hands tokenizing to that Java
 * language, then, for a real script with validation on, flags the parse context as validated.
 * Token-class and completion-character queries are forwarded to the same Java language.
 */
package weblogic.jsp.internal.jsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.java.IJavaLanguage;
import weblogic.jsp.languages.jsp.IJspScriptLanguage;
import weblogic.jsp.languages.jsp.IJspScriptTransform;
import weblogic.jsp.wlw.filesystem.IFile;

public class ScriptScanLanguageX extends Language {
  private IJspScriptTransform _scriptTransform;
  private ILanguage _javaLang;

  public ScriptScanLanguageX(IJavelin javelin, IJspScriptLanguage lang) {
    super("java", javelin);
    // A null script language leaves the transform null, which getScriptTransform then returns.
    if (lang != null) {
      _scriptTransform = lang.getTransform(null);
    }
    _javaLang = getJavelin().getLanguage("java");
  }

  public ILanguage.LanguageType getLanguageType() {
    return ILanguage.LanguageType.NESTED_ONLY;
  }

  public IJspScriptTransform getScriptTransform() {
    return _scriptTransform;
  }

  public IAnalyzer createAnalyzer(ICPL cpl, IFile sourceFile) {
    // The cpl and sourceFile arguments are ignored; each call builds a new analyzer that reads the
    // enclosing instance's _javaLang.
    return new _Analyzer();
  }

  protected class _Analyzer implements IAnalyzer {
    public AnalyzerType getAnalyzerType() {
      return AnalyzerType.LEX_ONLY;
    }

    public ILocator codeGen(IAst ast, ILocator locator, ILanguageEnvironment env) {
      return null;
    }

    public Object getExtraInfo(IExtraInfoLanguageEnvironment env,
      Object key, Object[] params) {
      throw new UnsupportedOperationException();
    }

    /**
     * Being lex-only, the analyzer returns the incoming tree unchanged instead of parsing.
     */
    public IAst parse(IAst ast, ILanguageParseEnvironment env, IOuterLangParseArgument outerLangArg) {
      return ast;
    }

    public ILocator check(IAst ast, ILanguageEnvironment env, IOuterLangCheckArgument arg ) {
      return null;
    }

    public Reader getReader(InputStream input) throws IOException {
      throw new UnsupportedOperationException();
    }

    public ITokenStream incLex(ITokenStream oldTokenStream, ITokenStreamBuilder newTokenStreamBuilder,
      int startingOffset, int deletedSize, int insertedSize) {
      return null;
    }

    public ITokenStream lex(ITokenStreamBuilder tsBuilder, IOuterLangParseArgument outerLangArgs) {
      // Casting fails with a ClassCastException unless _javaLang is an IJavaLanguage and
      // outerLangArgs is a JspScriptParseContext.
      ITokenStream tokensJava = ((IJavaLanguage)_javaLang).tokenize(tsBuilder);
      JspScriptParseContext scriptContext = (JspScriptParseContext)outerLangArgs;
      if (scriptContext.isRealScript() && scriptContext.performValidation()) {
        Iterator it = tokensJava.getIterator(tokensJava.getStartingOffset(), false);
        while (it.hasNext()) {
          IToken tokenCheck = (IToken)it.next();
          // Any token outside these types marks the script as validated
          switch (tokenCheck.getType()) {
            case 103:
            case 105:
            case 106:
            case 107:
            // This break leaves only the switch, so scanning moves on to the next token.
            break;
            default:
              scriptContext.setValidatedScript(true);
              // Scanning stops at the first qualifying token; an empty stream, or one holding only
              // the listed types, leaves the flag untouched.
              return tokensJava;
          }
        }
      }
      return tokensJava;
    }
  }

  public boolean isNameRestricted() {
    return false;
  }

  public String[] getTokenClasses() {
    // Without a Java language these lookups throw, while isPossibleCompletionChar returns false
    // instead.
    if (_javaLang != null) {
      return _javaLang.getTokenClasses();
    } else {
      throw new UnsupportedOperationException();
    }
  }

  public String getTokenClass(int type) {
    if (_javaLang != null) {
      return _javaLang.getTokenClass(type);
    } else {
      throw new UnsupportedOperationException();
    }
  }

  public boolean isPossibleCompletionChar(char ch) {
    if (_javaLang == null) {
      return false;
    } else {
      return _javaLang.isPossibleCompletionChar(ch);
    }
  }
}
