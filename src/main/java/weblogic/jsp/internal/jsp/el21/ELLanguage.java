/*
 * Describes EL as a language that only appears nested inside another language. It creates a new
 * ELAnalyzer per source file, reports every token under the single class "jsp.attributevalue" and
 * names its diagnostic message bundle.
 */
package weblogic.jsp.internal.jsp.el21;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.wlw.filesystem.IFile;

public class ELLanguage extends Language {
  public ELLanguage(String name, IJavelin javelin) { 
    super(name, javelin);
  }
  
  @Override
  public IAnalyzer createAnalyzer(ICPL cpl, IFile sourceFile) {
    return new ELAnalyzer();
  }

  @Override
  public String getTokenClass(int type) {
    // The token type is ignored, so every EL token gets the same class.
    return "jsp.attributevalue";
  }

  @Override
  public String[] getTokenClasses() {
    return new String[] { "jsp.attributevalue" };
  }

  @Override
  public ILanguage.LanguageType getLanguageType() {
    return ILanguage.LanguageType.NESTED_ONLY;
  }

  @Override
  protected String getDiagnosticResourceBaseName() {
    return "weblogic.jsp.languages.jsp.el21.DiagnosticMessages";
  }
}
