/*
 * Registers the "css" language with the Javelin compiler, creates a CSSAnalyzer per source file,
 * maps lexer token types to token class names, and in init attaches CSS style and class attribute
 * languages to the JSP language.
 */
package weblogic.jsp.internal.css;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.internal.css.info.CSSClassInfoLanguage;
import weblogic.jsp.internal.css.nested.CSSStyleLanguage;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.jsp.IJspLanguage;
import weblogic.jsp.wlw.filesystem.IFile;

public class CSSLanguage extends Language
{

  public static final String WHITESPACE = "css.whitespace";
  public static final String COMMENT = "css.comment";
  public static final String NAME = "css.name";
  public static final String IDENTIFIER = "css.identifier";
  public static final String NUMBER = "css.number";
  public static final String AT_RULE = "css.at-rule";
  /**
   * SEPARATOR is null, so every token type mapped to it gets no token class, just like the
   * explicit null entries.
   */
  public static final String SEPARATOR = null;
  public static final String STRING = "css.string";
 
  
  // token class for each token type, indexed by type
  private static final String[] _tokenNames = new String[] {
    null,
    WHITESPACE,
    null,
    COMMENT,
    SEPARATOR,
    SEPARATOR,
    SEPARATOR,
    SEPARATOR,
    SEPARATOR,
    SEPARATOR,
    STRING,
    IDENTIFIER,
    NAME,
    AT_RULE,
    AT_RULE,
    AT_RULE,
    AT_RULE,
    AT_RULE,
    SEPARATOR,
    NAME,
    SEPARATOR,
    SEPARATOR,
    SEPARATOR,
    SEPARATOR,
    SEPARATOR,
    NUMBER,
    SEPARATOR,
    null,
    null,
    STRING,
    NUMBER,
    NUMBER,
    NUMBER,
    NUMBER,
    NUMBER,
    NUMBER,
    NUMBER,
    NUMBER,
    SEPARATOR,
    SEPARATOR,
    SEPARATOR,
    IDENTIFIER,
    NUMBER
  };
 

  public CSSLanguage(IJavelin javelin)
  {
    super("css", javelin);
    // Constructing the language is enough to make it the default for the "css" extension.
    javelin.setDefaultLanguageForExtension("css", this);
  }

  /* (non-Javadoc)
   * @see weblogic.jsp.compiler.ILanguage#getLanguageType()
   */
  @Override
  public LanguageType getLanguageType()
  {
    return ILanguage.LanguageType.BOTH;
  }
  
  @Override
  public void init()
  {
    // The JSP language must already be registered; if getLanguage returns anything that is not an
    // IJspLanguage, including null, no attribute languages are registered.
    ILanguage langJsp = this.getJavelin().getLanguage("jsp");
    if(langJsp instanceof IJspLanguage)
    {
      ((IJspLanguage)langJsp).registerAttributeLanguage("cssstyle", new CSSStyleLanguage(this.getJavelin()));
      ((IJspLanguage)langJsp).registerAttributeLanguage("cssclass", new CSSClassInfoLanguage(this.getJavelin()));
    }
  }

  @Override
  public IAnalyzer createAnalyzer(ICPL cpl, IFile sourceFile)
  {
    return new CSSAnalyzer(cpl, sourceFile);
  }
  

  @Override
  public boolean isPossibleCompletionChar(char ch)
  {
    // Completion is offered after an opening brace, colon, semicolon, comma, space, tab or
    // newline; a closing brace does not qualify.
    return ((ch == '{') || (ch == ':') || (ch == ' ') || (ch == ';')   
        || (ch == ',') || (ch == '\t') || (ch == '\n'));
  }
  
  /*
   * (non-Javadoc)
   * @see weblogic.jsp.compiler.ILanguage#getTokenClasses()
   */
  @Override
  public String[] getTokenClasses() {
    // The seven distinct non-null classes, built as a new array on each call; separators have no
    // class, so they are absent.
    return new String[]{
        WHITESPACE, COMMENT, NAME, IDENTIFIER, NUMBER, AT_RULE,STRING
    };
  }
  
  /*
   * (non-Javadoc)
   * @see weblogic.jsp.compiler.ILanguage#getTokenClass(int)
   */
  @Override
  public String getTokenClass(int type) {
    // The type indexes the table directly, so it must lie between 0 and 42; any other value throws
    // ArrayIndexOutOfBoundsException.
    return _tokenNames[type];
  }

  public static String[] getTokenNames()
  {
    return _tokenNames;
  }
}
