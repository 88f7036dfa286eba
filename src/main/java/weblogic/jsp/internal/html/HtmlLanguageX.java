/*
 * Registers HTML with the compiler: maps the "htm" extension and the language name to it, makes it
 * the JSP template language for text/html and text/xml, names token classes from
 * HtmlTokenInfoFeature, and creates one HtmlAnalyzer per source file.
 */
package weblogic.jsp.internal.html;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.internal.jsp.JspLanguageX;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.wlw.filesystem.IFile;

public class HtmlLanguageX extends Language
{
  
  private static String languageName = "";

  /**
   * Boolean.getBoolean is true only when the system property equals "true" ignoring case; then the
   * name keeps its initial value instead of "html".
   */
  static
  {
	boolean useJspCompilerForHTML = Boolean.getBoolean("useJspCompilerForHTML");
	if(!useJspCompilerForHTML)
	  languageName = "html";
  }
  
  public HtmlLanguageX(IJavelin javelin)
  {
    this(languageName,javelin);
    // The language name doubles as an extension, and "htm" is always mapped, whatever the name.
    javelin.setDefaultLanguageForExtension(languageName,this);
	javelin.setDefaultLanguageForExtension("htm",this);

	FileRefTransforms.registerTransforms();
  }

  public ILanguage.LanguageType getLanguageType()
  {
	return ILanguage.LanguageType.BOTH;
  }

  public void init()
  {
	//register html as a template language of jsp
	ILanguage langJsp = getJavelin().getLanguage("jsp");
	
	// If no "jsp" language is registered the lookup gives null, instanceof is false, and neither
	// template types nor "jspf" get registered.
	if (langJsp instanceof JspLanguageX)
	{
	  ((JspLanguageX)langJsp).addTemplateLanguage("text/html", this);
	  ((JspLanguageX)langJsp).addTemplateLanguage("text/xml", this);
	  getJavelin().setDefaultLanguageForExtension("jspf",langJsp);
	}
  }

	public boolean isPossibleCompletionChar(char ch)
	{
	  return JspLanguageX.s_isPossibleCompletionChar(ch);
	}

  /**
   * Unlike the one-argument constructor, this one registers no extensions and no transforms.
   */
  public HtmlLanguageX(String name,IJavelin javelin)
  {
    super(name,javelin);
  }

  public String getTokenClass(int type)
  {
    return HtmlTokenInfoFeature.getTokenName(type);
  }

  public String[] getTokenClasses()
  {
    return HtmlTokenInfoFeature.s_getTokenNames();
  }

  protected String getDiagnosticResourceBaseName()
  {
    return "weblogic.jsp.languages.jsp.DiagnosticMessages";
  }

  /**
   * Create an Analyzer to work on the given source file
   *
   * @param cpl the compiler environment calling the analyzer
   * @param srcFile the source file that will be analyzed
   */
  public IAnalyzer createAnalyzer(ICPL cpl, IFile srcFile)
  {
    return new HtmlAnalyzer(cpl, srcFile, this);
  }
}
