/*
 * Parses an EL token stream into an AST and checks the resulting tree. parse feeds the stream's
 * text through ELScanner into ELParser and merges the parser's diagnostics into the AST's list. It
 * installs the root only when no node in an expression tree is unterminated. check reads that
 * root, runs ELChecker on it, and returns an ELLocator holding the check diagnostics and the
 * global expression scope of the nearest enclosing JSP check context. check therefore sees a tree
 * only after a successful parse.
 */
package weblogic.jsp.internal.jsp.el;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.jsp.expressioninfo.IExpressionContext;
import weblogic.jsp.compiler.jsp.expressioninfo.IExpressionObject;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.jsp.IJspCheckContext;
import weblogic.jsp.languages.jsp.nestedlang.IOuterCheckContext;
import weblogic.jsp.languages.jsp.nestedlang.TextBufferReader;

public class ELAnalyzer implements IAnalyzer {
  private static final Logger LOGGER = Logger.getLogger(ELAnalyzer.class.getName());

  public AnalyzerType getAnalyzerType() { return AnalyzerType.PARSE_ONLY; }

  @Override
  public ILocator codeGen(IAst ast, ILocator locator, ILanguageEnvironment env)  { return null; }

  @Override
  public Object getExtraInfo(IExtraInfoLanguageEnvironment env, Object query, Object[] objects) { return null; }

  /**
   * Walks outward through getOuterCheckArgument until a context is an IJspCheckContext, and
   * returns null when the chain ends without one.
   */
  IJspCheckContext findJspContext(IOuterCheckContext ctx) {
    while (ctx != null) {
      if (ctx instanceof IJspCheckContext)
        return (IJspCheckContext) ctx;
      ctx = ctx.getOuterCheckArgument();
    }
    return null;
  }

  public IAst parse(IAst ast, ILanguageParseEnvironment language, IOuterLangParseArgument outerLangArgs) {
    AstNode root = null;

    ITokenStream tokens = ast.getTokenStream();
    // The list is kept apart and merged into the AST's own list after the try blocks, so
    // diagnostics are kept even when parsing throws.
    DiagnosticList diags = new DiagnosticList(tokens.getLanguage(), tokens.getAbsoluteLineInfo());
    try {
      Reader reader = new TextBufferReader(tokens.getTextBuffer());
      // get the token stream builder
      ITokenStreamBuilder tsBuilder = language.getTokenStreamBuilder(tokens);

      ELScanner scanner = new ELScanner(reader, tsBuilder);
      try {
        ELParser parser = new ELParser();
        parser.setScanner(scanner);
        parser.setDiagnosticList(diags);

        // The parser returns a symbol object whose value field holds the root node.
        root = (AstNode) parser.parse().value;
      } catch(Exception e) {
        // Only runtime exceptions get a logged stack trace; other exceptions go straight to
        // draining the scanner.
        if (e instanceof RuntimeException ) {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          e.printStackTrace(pw);
          LOGGER.log(Level.WARNING, sw.toString());
        }
        // Drain the remaining tokens up to end of input (symbol 0)
        while (scanner.next_token().sym != 0);
      }
    } catch (IOException ioe) {
      // Reaching here leaves root null, because every exception from parsing is caught by the
      // inner handler.
      ioe.printStackTrace();
    }
    ast.getDiagnosticList(false).add(diags);
    // A null root means parsing failed, so the AST keeps no root and check later skips ELChecker.
    if (root != null) {
      if (root instanceof ELNode.Expression) {
        ELNode.Expression expr= (ELNode.Expression)root;
        // An expression containing any unterminated node is never installed as root, though its
        // diagnostics are still kept.
        if (! isParsingTreeUnterminated(expr))
          ast.setRoot(root);
      } else
          ast.setRoot(root);
    }
    return ast;
  }

  /**
   * Searches depth-first through left and right, treating a null subtree as terminated; for
   * example, a root whose left child is unterminated yields true.
   */
  public boolean isParsingTreeUnterminated(ELNode.Expression root) {
    if (root == null)
      return false;
    else if (root.isUnterminated)
      return true;
    return isParsingTreeUnterminated(root.left) || isParsingTreeUnterminated(root.right);
  }

  public ILocator check(IAst ast, ILanguageEnvironment language, IOuterLangCheckArgument arg) {
    IExpressionObject scope = null;
    // The argument must be an IOuterCheckContext for this cast to succeed.
    IJspCheckContext jspContext = findJspContext((IOuterCheckContext) arg);
    if (jspContext != null) {
      IExpressionContext expressionContext = (IExpressionContext) jspContext.getLocator().getCookie(IExpressionContext.class);
      if (expressionContext != null) {
        scope = expressionContext.getGlobals();
      }
    }
    // When the AST has no root this list stays empty and goes into the locator unchanged.
    DiagnosticList diags = new DiagnosticList(ast.getLanguage(), ast.getTokenStream().getAbsoluteLineInfo());
    if (ast.getRoot() != null) {
      new ELChecker(ast.getRoot(), diags).check();
    }

    return new ELLocator(ast, scope, diags);
  }

  public void fileToBeDeleted() { }
  public Reader getReader(InputStream inputStream) throws IOException { return null; }
  public ITokenStream incLex(ITokenStream oldTokenStream, ITokenStreamBuilder newTokenStreamBuilder, int startingOffset, int deletedSize, int insertedSize) { return null; }

  public ITokenStream lex(ITokenStreamBuilder streamBuilder, IOuterLangParseArgument outerLangArgs) {
    return streamBuilder.getTokenStream();
  }
}
