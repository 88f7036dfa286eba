package weblogic.jsp.internal.css;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.wlw.filesystem.IFile;

public class CSSAnalyzer implements IAnalyzer
{
  protected ICPL _cpl;
  protected IFile _file;
  public CSSAnalyzer(ICPL cpl, IFile file)
  {
    this._cpl = cpl;
    this._file = file;
  }
  
  /**
   * Gets the type of analyzer implemented by this analyzer i.e.
   * LEX_PARSE_ONE_PASS or LEX_PARSE_SEPARATE.
   * 
   * @return The type of parser.
   */
  @Override
  public AnalyzerType getAnalyzerType()
  {
    // Lexing and parsing run as separate passes, through lex() and then parse().
    return IAnalyzer.AnalyzerType.LEX_PARSE_SEPARATE;
  }
  
  /**
   * Performs a lexical analysis on the token stream of the given builder.
   * 
   * @param tokenStream
   *          The builder holding the token stream to be lexed.
   * @param outerLangArg
   *          The argument passed in by the outer language.
   * @return The lexed token stream.
   */
  @Override
  public ITokenStream lex(ITokenStreamBuilder tokenStream, IOuterLangParseArgument outerLangArg)
  {
    // A new lexer is created per call, so no lexer state is shared between calls.
    return new CSSLexer().lex(tokenStream.getTokenStream());
  }

  /**
   * Incremental lexing is not supported; always returns null.
   * 
   * @param oldTokenStream
   *          The old token stream object.
   * @return null
   */
  @Override
  public ITokenStream incLex(ITokenStream oldTokenStream, ITokenStreamBuilder tsb, int oldOffset,
      int oldSize, int newSize)
  {
    return null;
  }

  /**
   * Performs a parse with a CSSParser.
   * 
   * @param oldTree
   *          The AST to parse.
   * @return The AST produced by the parser.
   */
  @Override
  public IAst parse(IAst oldTree, ILanguageParseEnvironment env,
      IOuterLangParseArgument outerLangArgs)
  {
    // Only oldTree and this analyzer reach the parser. env and outerLangArgs are unused.
    return new CSSParser(oldTree, this).parse();
  }

  /**
   * Given the contents of a file, returns a Reader that is used for
   * parsing.
   * 
   * @param fileInputStream
   *          The InputStream for the file.
   * @return The Reader used for parsing.
   */
  @Override
  public Reader getReader(InputStream fileInputStream) throws IOException
  {
    // No charset is given, so the platform default encoding decodes the file.
    return new InputStreamReader(fileInputStream);
  }

  /**
   * Extra info requests are not supported.
   */
  @Override
  public Object getExtraInfo(IExtraInfoLanguageEnvironment env, Object dataKey, Object[] data)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Creates the locator for the given AST.
   * 
   * @param ast
   *          Root AST node for this file.
   * @return The newly created locator.
   */
  @Override
  public ILocator check(IAst ast, ILanguageEnvironment env, IOuterLangCheckArgument arg)
  {
    // env and arg are unused. The locator carries an empty, read-only diagnostic list.
    return new CSSLocator(ast, this);
  }


  /**
   * Code generation is not supported.
   */
  @Override
  public ILocator codeGen(IAst ast, ILocator locator, ILanguageEnvironment env)
  {
    throw new UnsupportedOperationException();
  }
  
  public ICPL getCPL()
  {
    return _cpl;
  }
  
  public IFile getFile()
  {
    return _file;
  }
}
