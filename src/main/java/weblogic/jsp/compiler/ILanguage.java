package weblogic.jsp.compiler;

import weblogic.jsp.compiler.options.IOptions;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * A language known to a Javelin: names its file extensions, its token classes and creates the
 * analyzer that lexes, parses and checks its files.
 */
public interface ILanguage
{
  /** Whether a language is used for whole files, only nested in another language, or both. */
  enum LanguageType
  {
    ROOT_ONLY(true, false),
    NESTED_ONLY(false, true),
    BOTH(true, true);

    private final boolean _topLevel;
    private final boolean _nested;

    /**
     * The first flag allows whole files and the second allows nesting inside another language.
     */
    LanguageType(boolean topLevel, boolean nested)
    {
      _topLevel = topLevel;
      _nested = nested;
    }

    public boolean canProcessAsTopLevelLang()
    {
      return _topLevel;
    }

    public boolean canProcessAsNestedLang()
    {
      return _nested;
    }
  }

  String getName();

  IJavelin getJavelin();

  LanguageType getLanguageType();

  /**
   * The extensions that IJavelin matches files against when it picks this language.
   */
  String[] getExtensions();

  void init();

  /**
   * The messages this language's diagnostics are localized from.
   */
  DiagnosticResourceCache getDiagnosticResources();

  String[] getTokenClasses();

  String getTokenClass(int type);

  boolean isJavaBased();

  boolean isXmlBased();

  /**
   * Lets a language claim a file its extension does not name; IJavelin.getLanguage asks the
   * languages in turn.
   */
  boolean acceptsArbitraryFile(IFile f, ICPL cpl);

  ILanguage getNestedLanguage(IToken tok);

  boolean isPossibleCompletionChar(char c);

  /**
   * A new analyzer for one file of one CPL.
   */
  IAnalyzer createAnalyzer(ICPL cpl, IFile f);

  IJavelinFile createFile(IFile file, ICPL cpl);

  IOptions getFormattingOptions();

  Object getExtraInfo(Object akey, Object... params);

  String getDefaultExtension(IFile origFile);
}
