/*
 * Parses HTML source for the compiler, either as a whole page or as a template fragment inside a
 * JSP, and checks it; no code is generated. A page parse builds an HtmlPage, drives an HtmlScanner
 * over the token stream's text until end of input, finishes the HtmlParser, and roots the AST at
 * the page, spanning its first to last token. A nested parse instead continues from the outer
 * JSP's top node and saved scanner state, then stores the new top node and state back so the next
 * fragment resumes where this one stopped. check runs an HtmlChecker into a new HtmlLocator and
 * makes it read-only before returning it.
 */
package weblogic.jsp.internal.html;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.html.ast.HtmlPage;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.jsp.IJspCheckContext;
import weblogic.jsp.languages.jsp.IJspTemplateContext;
import weblogic.jsp.languages.jsp.TokenUtil;
import weblogic.jsp.languages.jsp.nestedlang.TextBufferReader;
import weblogic.jsp.parserruntime.Symbol;
import weblogic.jsp.wlw.filesystem.IFile;

public class HtmlAnalyzer implements IAnalyzer
{
  ICPL _cpl;
  IFile _file;
  HtmlLanguageX _language;
 
  public HtmlAnalyzer(ICPL cpl,IFile file,HtmlLanguageX language)
  {
    _cpl=cpl;
    _file=file;
    _language=language;
  }
  
  public IAnalyzer.AnalyzerType getAnalyzerType()
  {
    return IAnalyzer.AnalyzerType.PARSE_ONLY;
  }
  
  public ILocator codeGen(IAst ast,
						  ILocator Locator,
						  IAnalyzer.ILanguageEnvironment env)
  {
    //no code gen for Html
    return null;
  }
  
  public Object getExtraInfo(IAnalyzer.IExtraInfoLanguageEnvironment env,Object key,Object [] objParams)
  {
    return null;
  }
  
  /**
   * A null outer argument means the HTML stands alone; any other value means it is nested in an
   * outer language.
   */
  public IAst parse(IAst ast,IAnalyzer.ILanguageParseEnvironment env,IOuterLangParseArgument arg)
  {
    if (arg == null) 
      return parse(ast,env);
    
    return parseAsNestedLangauge(ast,env,arg);
  }

  public Reader getReader(InputStream in) throws IOException
  {
	return new InputStreamReader(in);
  }

  /**
   * Tokens are built while parsing, so lexing here only hands back the builder's current stream.
   */
  public ITokenStream lex(IAnalyzer.ITokenStreamBuilder tsb,IAnalyzer.IOuterLangParseArgument argOuterLang)
  {
	return tsb.getTokenStream();
  }

  /**
   * Pulls tokens until the end-of-input symbol; an IOException from the reader also ends the loop
   * quietly, leaving whatever tokens were already produced.
   */
  protected void lex(HtmlScanner scan)
  {
	for(;;)
	{
	  Symbol sym;
	  try 
	  { 
		sym = scan.next_token();
	  }
	  catch(IOException ioex)
	  {
		return;
	  }
	  
	  //symbol 0 marks the end of input
	  switch(sym.sym)
	  {
		case 0:
		return;
	  }
	}
  }

  public ITokenStream incLex(	ITokenStream oldTokenStream, 
							ITokenStreamBuilder newTokenStreamBuilder, 
							int startingOffset,
							int deletedSize, 
							int insertedSize)
  {
	  // The assert is checked only when assertions are enabled; otherwise a null lexer fails on
	  // the next line.
	  IIncLexAlgorithm inclexer = newTokenStreamBuilder.getDefaultIncLexer();
	  assert (inclexer != null) :  "didn't find any default incremental lexer.";
	  return inclexer.incLex(oldTokenStream, newTokenStreamBuilder.getTokenStream(), startingOffset, deletedSize, insertedSize); 
  }

  private IAst parse(IAst ast,IAnalyzer.ILanguageParseEnvironment env)
  {
	ITokenStream tokenStream = ast.getTokenStream();
    HtmlPage page = new HtmlPage();
    HtmlParser parser = new HtmlParser(page,env.getTokenStreamBuilder(tokenStream));
	HtmlScanner scanner = new HtmlScanner(new TextBufferReader(tokenStream.getTextBuffer()),parser.getTokenStreamBuilder());
	// Scanning must finish before parseComplete so the parser has seen every token.
	lex(scanner);
	parser.parseComplete();

	// An empty stream has no first or last token, so the AST gets no root.
	if(0 == tokenStream.getSize()) {
	  ast.setRoot(null); 
	} else {
	  page.setFirstToken(tokenStream.getTokenAtOffset(tokenStream.getStartingOffset(), false));
	  page.setLastToken(TokenUtil.getLastToken(tokenStream));
	  ast.setRoot(page); 
	}

    return ast;
  }

  public ILocator check(IAst ast,
						IAnalyzer.ILanguageEnvironment env,
						IOuterLangCheckArgument outerLangArg)
  {
	HtmlLocator htmlLocator;
	HtmlChecker checker;
	if(outerLangArg == null)
	{
	  // Standalone check: the locator wraps this analyzer's own AST and the checker gets no file
	  // reference context.
	  htmlLocator = new HtmlLocator(this,ast);
	  checker = new HtmlChecker(htmlLocator,env,null);
	  checker.check();
	  // Done after checking because HtmlLocator.getDiagnosticList asserts the locator is
	  // read-only.
	  htmlLocator.setReadOnly();
	  return htmlLocator;
	}
	else
	{
	  IJspCheckContext jspcc = (IJspCheckContext)outerLangArg;
	  // Nested check: diagnostics attach to the outer JSP's AST, and the JSP's file reference
	  // context is passed on.
	  htmlLocator = new HtmlLocator(this,jspcc.getLocator().getAst());
	  checker = new HtmlChecker(htmlLocator,env,jspcc.getFileReferenceContext());
	  checker.check();
	  htmlLocator.setReadOnly();
	  return htmlLocator;
	}
  }

  private IAst parseAsNestedLangauge(	IAst ast,
										IAnalyzer.ILanguageParseEnvironment env,
										IAnalyzer.IOuterLangParseArgument argOuterLang
									)
  {
	// Assumes the outer argument is an IJspTemplateContext; any other type throws
	// ClassCastException.
	IJspTemplateContext jtc = (IJspTemplateContext) argOuterLang;
	IAnalyzer.ITokenStreamBuilder tsb = env.getTokenStreamBuilder(ast.getTokenStream());
	HtmlParser parser = new HtmlParser(jtc.getTopNode(),tsb);
    HtmlScanner scanner = new HtmlScanner(new TextBufferReader(tsb.getTokenStream().getTextBuffer()),parser.getTokenStreamBuilder());
	// Restores the scanner state saved by the previous fragment, e.g. so a tag opened in one
	// fragment is still open in the next.
	scanner.setState((HtmlScanner.State)jtc.getTemplateState());
	lex(scanner);
	parser.parseComplete();
	// Saves the parser's top node and the scanner state for the next fragment.
	jtc.setTemplateState(parser.topNode(), scanner.getState());
    return ast;
  }
}
