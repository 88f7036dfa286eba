/*
 * Handles attribute values that mix literal text with ${...} expressions as a nested-only
 * language. Its analyzer uses a regex to split the value into literal and expression tokens. Each
 * expression region is handed to a JspExpressionLanguage for a nested parse, and the root becomes
 * an AttributeExpression whose children are StringExpression literals and
 * AttributeExpressionWrapper nodes around parsed expressions. Checking walks those children,
 * checks each nested AST through one shared OuterCheckContext, and records the resulting locators
 * on an ELAttributeLocator.
 */
package weblogic.jsp.internal.jsp.el;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.jsp.nestedlang.IOuterCheckContext;
import weblogic.jsp.languages.jsp.nestedlang.OuterCheckContext;
import weblogic.jsp.wlw.filesystem.IFile;

public class ELAttributeLanguage extends Language {

  /**
   * Matches "${", then any run of single-quoted strings, double-quoted strings or non-brace
   * characters, then "}"; quoting lets a "}" sit inside, so "${a['}']}" matches as a whole.
   */
  private static final Pattern elAttrPattern = Pattern.compile(
                                         "\\$\\{((\\'[^\\']*\\')|(\\\"[^\\\"]*\\\")|[^\\}]*)*\\}");

  /**
   * Token kinds passed to addNextToken: literal text and ${...} expression text.
   */
  public int TOKEN_LITERAL = 0;
  public int TOKEN_EXPRESSION = 1;

  public ELAttributeLanguage(IJavelin javelin) {
    super("ELAttribute", javelin);
  }

  public LanguageType getLanguageType()  { return LanguageType.NESTED_ONLY; }

  /**
   * Returns an IAnalyzer instance
   */
  public IAnalyzer createAnalyzer(ICPL compiler, IFile templateFile) {
     return new ELAttributeAnalyzer();
  }

  public String getTokenClass(int i) { return "jsp.attributevalue"; }

  public String[] getTokenClasses() {
    return new String[] { "jsp.attributevalue" };
  }

  class ELAttributeAnalyzer implements IAnalyzer {
    public AnalyzerType getAnalyzerType() { return AnalyzerType.PARSE_ONLY; }

    /**
     * Returns null when parse set no root, which happens when the value contains no ${...} at all.
     */
    private ILocator check(IOuterCheckContext outerContext, IAst ast, ILanguageEnvironment language) {
      ELNode.AttributeExpression root = (ELNode.AttributeExpression) ast.getRoot();
      if (root == null)
        return null;

      ELAttributeLocator ret = new ELAttributeLocator(ast);
      // One context serves every child, so setAstNode must be called before each nested check to
      // point it at the current node.
      OuterCheckContext ctx = new OuterCheckContext(outerContext, language.getCPL(),
        language.getIFile(), ret);

      for (Iterator it = root.expressions.iterator(); it.hasNext();) {
        IAstNode node = (IAstNode) it.next();
        // Only children that carry a nested AST are checked; the others add nothing to the
        // locator.
        if (node.getNestedAst() != null) {
          ctx.setAstNode(node);
          ILocator nestedLocator = ctx.checkNestedLanguage(language, node.getNestedAst());
          if (nestedLocator != null)
            ret.setNestedLocator(node.getNestedAst(), nestedLocator);
        }
      }

      return ret;
    }

    public ILocator codeGen(IAst ast, ILocator locator, ILanguageEnvironment language)  { return null; }

    public Object getExtraInfo(IExtraInfoLanguageEnvironment env, Object query, Object[] objects) { return null; }

    public ITokenStream incLex(ITokenStream oldTokenStream, ITokenStreamBuilder newTokenStreamBuilder, int startingOffset, int deletedSize, int insertedSize) {
      return null;
    }

    /**
     * Returns a IAst instance, for this analyzer.
     */
    public IAst parse(IAst ast,
                      ILanguageParseEnvironment language,
                      IOuterLangParseArgument outerLangArgs)
    {
      ITokenStream tokenStream = ast.getTokenStream();
      String value = tokenStream.getTextBuffer().getText();
      ITokenStreamBuilder tsBuilder = language.getTokenStreamBuilder(ast.getTokenStream());
      // A fresh expression language instance is made for each parse and used for every nested
      // region in this value.
      ILanguage langExpression = new JspExpressionLanguage("", getJavelin());

      Matcher matcher = elAttrPattern.matcher(value);
      boolean result = matcher.find();
      // With no match the method returns null instead of the AST, and no tokens are added to the
      // builder.
      if (!result)
        return null;
      List list  = new ArrayList();
      // end is the offset up to which text has already been turned into tokens; start is the
      // offset where the current match begins.
      int start = 0;
      int end = 0;
      int length = value.length();
      while (result) {
        String group = matcher.group();
        start = matcher.start();
        boolean foundEscapedEL = false;
        // Text between the previous end and this match becomes a literal token, or absorbs the
        // match when escaped.
        if (start > end) {
          String el = value.substring(end, start);
          IToken tokLiteral = null;
          // A literal ending in a backslash escapes the match: for "a\${x}" the literal "a\" has
          // length 2, and the match spans 2 to 6. The token therefore has length 2 + 4 = 6 and
          // covers the whole value as literal text.
          if (el.endsWith("\\")) {
            foundEscapedEL = true;
            end = matcher.end();
            tokLiteral = tsBuilder.addNextToken(TOKEN_LITERAL, el.length() + (end -start));
          } else {
            tokLiteral = tsBuilder.addNextToken(TOKEN_LITERAL, start - end);
          }
          ELNode expr = new ELNode.StringExpression(tokLiteral.getLexeme());
          expr.setFirstToken(tokLiteral);
          expr.setLastToken(tokLiteral);
          list.add(expr);
        }

        // Nested region offsets 0 to end - start are relative to the expression token, so the
        // nested parse sees exactly the ${...} text.
        if (!foundEscapedEL) {
          end = matcher.end();
          IToken tokExpression = tsBuilder.addNextToken(TOKEN_EXPRESSION, end - start);
          IAnalyzer.ILanguageParseEnvironment.NestedRegion nestedReg = language.setNestedRegion(
            langExpression, tokExpression, tokenStream, 0, end - start,
            IAnalyzer.ILanguageParseEnvironment.NO_TRANSFORM, outerLangArgs);

          // When the nested parse yields no root, the expression token still consumes its text but
          // no child node is added.
          if (nestedReg._ast.getRoot() != null) {
            ELNode.AttributeExpressionWrapper expr = new ELNode.AttributeExpressionWrapper((ELNode.Expression) nestedReg._ast.getRoot(), tokExpression.getLexeme());
            expr.nestedAst = nestedReg._ast;
            expr.setFirstToken(tokExpression);
            expr.setLastToken(tokExpression);
            list.add(expr);
          }
        }
        // Resumes the search at end, so an escaped match is skipped entirely rather than searched
        // again.
        result = matcher.find(end);
      }
      // Any text after the last match becomes a trailing literal, so the tokens cover the whole
      // value.
      if (end < length) {
        IToken tokLiteral = tsBuilder.addNextToken(TOKEN_LITERAL, length - end);
        ELNode expr = new ELNode.StringExpression(tokLiteral.getLexeme());
        expr.setFirstToken(tokLiteral);
        expr.setLastToken(tokLiteral);
        list.add(expr);
      }

      AstNode root = new ELNode.AttributeExpression(list);
      ast.setRoot(root);
      return ast;
    }

    public ILocator check(IAst ast, ILanguageEnvironment language, IOuterLangCheckArgument arg) {
      return check((IOuterCheckContext) arg, ast, language);
    }

    public void fileToBeDeleted() { }

    public Reader getReader(InputStream inputStream) throws IOException { return null; }

    public ITokenStream lex(ITokenStreamBuilder streamBuilder, IOuterLangParseArgument outerLangArgs) {
      return streamBuilder.getTokenStream();
    }
  }
}
