/*
 * Defines the "cssstyle" language as a root-only CSS variant. Its analyzer parses with
 * CSSNestedParser and answers check with a CSSNestedLocator over the parsed tree. Diagnostic text
 * comes from the CSS message bundle, and token names come from CSSLanguage's table.
 */
package weblogic.jsp.internal.css.nested;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.internal.css.CSSAnalyzer;
import weblogic.jsp.internal.css.CSSLanguage;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.wlw.filesystem.IFile;

public class CSSStyleLanguage
  extends Language {

    public CSSStyleLanguage(IJavelin javelin) {
        super("cssstyle", javelin);
    }
  
  public ILanguage.LanguageType getLanguageType() {
    return ILanguage.LanguageType.ROOT_ONLY;
  }
  
  protected String getDiagnosticResourceBaseName() {
    return "weblogic.jsp.languages.css.DiagnosticMessages";
  }

  public IAnalyzer createAnalyzer(ICPL cpl, IFile sourceFile) {
    return new Analyzer(cpl, sourceFile);
  }

  /**
   * Colon, semicolon, space, tab and newline are the characters after which completion may be
   * offered; they separate a property from its value and one declaration from the next.
   */
  public boolean isPossibleCompletionChar(char ch) {
      return (ch == ':' || ch == ' ' || ch == ';' || ch == '\t' || ch == '\n');
  }

  public String[] getTokenClasses() {
      String[] rval = {
          "css.whitespace",
          "css.comment",
          "css.name",
          "css.identifier",
          "css.number",
          "css.at-rule",
          "css.string",
      };
      return rval;
  }

  /**
   * Looks up CSSLanguage's token-name table by type rather than the seven-entry array from
   * getTokenClasses, so a type outside that table's range throws ArrayIndexOutOfBoundsException.
   */
  public String getTokenClass(int type) {
    return CSSLanguage.getTokenNames()[type];
}
  
  public final class Analyzer
    extends CSSAnalyzer
  {

    public Analyzer(ICPL cpl, IFile file) {
      super(cpl, file);
    }
    
  public IAst parse(IAst ast, IAnalyzer.ILanguageParseEnvironment env, Object outerLangArgs) {
      // A fresh CSSNestedParser is built on each call because the parser keeps iterator, stack and
      // scope state for a single token stream.
      return new CSSNestedParser(ast,this).parse();
  }

  public ILocator check(IAst ast, IAnalyzer.ILanguageEnvironment env) {
      return new CSSNestedLocator(ast, this);
  }
  }  

}
