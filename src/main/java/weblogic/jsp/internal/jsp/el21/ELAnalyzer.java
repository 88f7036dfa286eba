/*
 * Hooks EL into the compiler's language framework as a parse-only analyzer. lex hands back the
 * builder's default token stream. parse treats the whole text buffer as one expression, passes it
 * to the parser from ELFactory, merges the parser's diagnostics into the AST and installs the root
 * it returns. check runs any checker the factory supplies and wraps the AST and the new
 * diagnostics in an ELLocator. Readers, incremental lexing, code generation and extra info all
 * return null.
 */
package weblogic.jsp.internal.jsp.el21;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IAnalyzer;

/*
 * Treats the whole text buffer of the token stream as a single EL expression.
 */
public class ELAnalyzer implements IAnalyzer {
  public static final int TOKEN_EXPRESSION = 0;
  
  @Override
  public IAnalyzer.AnalyzerType getAnalyzerType() {
    return IAnalyzer.AnalyzerType.PARSE_ONLY;
  }

  @Override
  public Reader getReader(InputStream input) throws IOException {
    return null;
  }
  
  @Override
  public ITokenStream lex(IAnalyzer.ITokenStreamBuilder streamBuilder,
      IAnalyzer.IOuterLangParseArgument outerLangArg) {
    // use default lexer
    
    return streamBuilder.getTokenStream();
  }

  @Override
  public ITokenStream incLex(
      ITokenStream oldTokenStream,
      IAnalyzer.ITokenStreamBuilder newTokenStreamBuilder,
      int startingOffset, int deletedSize, int insertedSize) {
    // not implemented
    return null;
  }

  @Override
  public IAst parse(IAst ast,
      IAnalyzer.ILanguageParseEnvironment env,
      IAnalyzer.IOuterLangParseArgument outerLangArg) {
    ITokenStream tokenStream = ast.getTokenStream();
    String expression = tokenStream.getTextBuffer().getText();
    IAnalyzer.ITokenStreamBuilder tsBuilder = env.getTokenStreamBuilder(ast.getTokenStream());
    DiagnosticList diags = new DiagnosticList(tokenStream.getLanguage(), tokenStream.getAbsoluteLineInfo());
    ELFactory factory = ELFactory.getInstance();
    ELParser parser = factory.createELParser();
    // The parser reports problems into diags and returns the tree root, which may be null.
    ELNode root = parser.parse(expression, tsBuilder, diags);
    // Diagnostics are merged even when no root came back, so errors reach the AST while any
    // earlier root is left in place.
    ast.getDiagnosticList(false).add(diags);
    if (root != null) {
      ast.setRoot(root);
    }
    return ast;
  }
  
  @Override
  public ILocator check(IAst ast,
      IAnalyzer.ILanguageEnvironment env,
      IAnalyzer.IOuterLangCheckArgument outerLangArg) {
    DiagnosticList diags = new DiagnosticList(ast.getLanguage(), ast.getTokenStream().getAbsoluteLineInfo());
    IAstNode root = ast.getRoot();
    if (root != null && root instanceof ELNode) {
      ELFactory factory = ELFactory.getInstance();
      ELChecker checker = factory.createELChecker((ELNode)root, diags);
      // The factory may supply no checker, in which case the locator carries an empty diagnostic
      // list.
      if (checker != null) {
        checker.check();
      }
    }
    return new ELLocator(ast, diags);
  }

  @Override
  public ILocator codeGen(IAst ast, ILocator Locator, IAnalyzer.ILanguageEnvironment env) {
    return null;
  }
  
  @Override
  public Object getExtraInfo(IAnalyzer.IExtraInfoLanguageEnvironment env, Object key,
      Object[] params) {
    return null;
  }

}
