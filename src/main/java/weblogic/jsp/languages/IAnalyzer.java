package weblogic.jsp.languages;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * Lexes, parses, checks and generates code for the files of one language. The compiler session
 * hands each step an environment through which the analyzer reaches the session.
 */
public interface IAnalyzer
{
  /**
   * How the analyzer works: lexing only; lexing and parsing as separate passes over one token
   * stream; or parsing only, the parser lexing as it goes into a token stream of its own.
   */
  enum AnalyzerType
  {
    LEX_ONLY,
    LEX_PARSE_SEPARATE,
    PARSE_ONLY
  }

  /** Lexes the text of the builder's token stream, appending the tokens to it. */
  ITokenStream lex(ITokenStreamBuilder streamBuilder, IOuterLangParseArgument outerLangArg);

  /** Lexes again after an edit of deletedSize characters at startingOffset replaced by insertedSize. */
  ITokenStream incLex(ITokenStream oldTokenStream, ITokenStreamBuilder newTokenStreamBuilder,
                      int startingOffset, int deletedSize, int insertedSize);

  IAst parse(IAst ast, ILanguageParseEnvironment env, IOuterLangParseArgument outerLangArg);

  ILocator check(IAst ast, ILanguageEnvironment env, IOuterLangCheckArgument outerLangArg);

  ILocator codeGen(IAst ast, ILocator locator, ILanguageEnvironment env);

  Reader getReader(InputStream input) throws IOException;

  Object getExtraInfo(IExtraInfoLanguageEnvironment env, Object key, Object[] params);

  /**
   * With PARSE_ONLY, the parser lexes into a token stream of its own.
   */
  AnalyzerType getAnalyzerType();

  /** What an outer language hands to the lexer and parser of a language nested in it. */
  interface IOuterLangParseArgument
  {
  }

  /** What an outer language hands to the checker of a language nested in it. */
  interface IOuterLangCheckArgument
  {
  }

  /** Appends tokens to a token stream as a lexer finds them. */
  interface ITokenStreamBuilder
  {
    /** Appends a token of the given type covering the next size characters. */
    IToken addNextToken(int type, int size);

    void addDiagnostic(String msgId, IToken token, Object[] args, Diagnostic.Severity severity);

    ITokenStream getTokenStream();

    IIncLexAlgorithm getDefaultIncLexer();
  }

  /** Lexes again only what an edit touched. */
  interface IIncLexAlgorithm
  {
    ITokenStream incLex(ITokenStream oldTokenStream, ITokenStream newTokenStream,
                        int offset, int deletedSize, int insertedSize);
  }

  /** The session as the getExtraInfo step sees it. */
  interface IExtraInfoLanguageEnvironment
  {
    ICPL getCPL();
  }

  /** The session as the parse step sees it. */
  interface ILanguageParseEnvironment
  {
    /** No transducers: the nested text is read as it stands. */
    ITransducer[] NO_TRANSFORM = new ITransducer[0];

    /** A nested region set by setNestedRegion: the token now standing for it and its AST. */
    final class NestedRegion
    {
      /**
       * Final fields, fixed once the region is made.
       */
      public final IToken _token;
      public final IAst _ast;

      public NestedRegion(IToken token, IAst ast)
      {
        _token = token;
        _ast = ast;
      }
    }

    ICPL getCPL();

    IFile getIFile();

    String getDetectedEncoding();

    Map getBuildProperties();

    ITokenStreamBuilder getTokenStreamBuilder(ITokenStream ts);

    /**
     * Lexes and parses size characters from relStartingOffset in token as the given nested
     * language, read through the transducers, and puts the nested tokens in place of the token.
     */
    NestedRegion setNestedRegion(ILanguage language, IToken token, ITokenStream ts,
                                 int relStartingOffset, int size, ITransducer[] transducers,
                                 IOuterLangParseArgument outerLanguageArg);

    /** Reads a file included by the one being parsed; null when it can't be read. */
    IIncludeInfo readIncludedFile(IFile ifile, String relPath, Reader reader, ILanguage language,
                                  int diagStart, int diagEnd, String diagMsgID,
                                  IIncludeInfo parentInclude);
  }

  /** The session as the check and code generation steps see it. */
  interface ILanguageEnvironment extends IExtraInfoLanguageEnvironment
  {
    IFile getIFile();

    String getDetectedEncoding();

    ClassLoader getClassLoader();

    IFile getOutputDir();

    void addDependency(IFile file, boolean existenceOnly);

    ICheckResult getLastCheckResult(IFile file, String className);

    void createSourceFile(ILanguage language, String relPathName, String content)
      throws IllegalArgumentException;

    ICompositeFileBuilder getSourceFileBuilder(ILanguage language, String relPathName)
      throws IllegalArgumentException;
  }
}
