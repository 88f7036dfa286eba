/*
 * Defines a nested-only language that parses the text of a single tag into a TagNode.Tag tree. Its
 * analyzer only parses: check, codeGen and incLex return null, while getExtraInfo and getReader
 * throw. parse runs TagScanner and TagParser over the token stream's text. When parsing yields
 * nothing it falls back to a placeholder tag spanning the tokens. It then hands each
 * expression-valued attribute to the page's nested script language as a nested region.
 */
package weblogic.jsp.internal.jsp.tag;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.jsp.JspLangNode;
import weblogic.jsp.internal.jsp.JspLanguageX;
import weblogic.jsp.internal.jsp.JspParseContext;
import weblogic.jsp.internal.jsp.JspScriptParseContext;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.jsp.TokenUtil;
import weblogic.jsp.languages.jsp.nestedlang.TextBufferReader;
import weblogic.jsp.wlw.filesystem.IFile;

public class TagLanguageX extends Language
{
	private static final Logger LOGGER  = Logger.getLogger(TagLanguageX.class.getName());

    public boolean isNameRestricted()
    {
        return false;
    }

    public TagLanguageX(String name, IJavelin javelin)
    {
		super(name, javelin);
	}
    
    public ILanguage.LanguageType getLanguageType()
    {
        return ILanguage.LanguageType.NESTED_ONLY;
    }

    protected String getDiagnosticResourceBaseName()
    {
		return "weblogic.jsp.languages.jsp.DiagnosticMessages";
	}

    public String getTokenClass(int tokenType)
    {
		return TagTokenInfoFeature.getTokenName(tokenType);
	}

	public String[] getTokenClasses()
	{
		return TagTokenInfoFeature.s_getTokenNames();
	}

	public boolean isPossibleCompletionChar(char ch)
	{
		return JspLanguageX.s_isPossibleCompletionChar(ch);
	}

    /**
     * Ignores the CPL and the file; each call creates a new analyzer.
     */
    public IAnalyzer createAnalyzer(ICPL icpl, IFile f)
    {
        return new TagAnalyzer();
    }
    
	public class TagAnalyzer implements IAnalyzer {

        public ILocator check(IAst ast, ILanguageEnvironment lenv, IOuterLangCheckArgument xargs)
        {
			return null;
		}

        public ILocator codeGen(IAst ast, ILocator xargs, ILanguageEnvironment lenv)
        {
            return null;
        }
	
        public AnalyzerType getAnalyzerType()
        {
			return AnalyzerType.PARSE_ONLY;
		}

        public Object getExtraInfo(IExtraInfoLanguageEnvironment lenv, Object key, Object[] params)
        {
            throw new UnsupportedOperationException();
        }

        public Reader getReader(InputStream is) throws IOException { throw new UnsupportedOperationException(); }
	
        public ITokenStream incLex(ITokenStream oldTokenStream, ITokenStreamBuilder newTokenStreamBuilder, int startingOffset, int deletedSize, int insertedSize)
        {
			return null;
		}
	
        /**
         * Does no lexing of its own and returns the stream the builder already holds; the scanner
         * in parse is handed a builder instead.
         */
        public ITokenStream lex(final ITokenStreamBuilder tsBuilder, final IOuterLangParseArgument xargs)
        {
            return tsBuilder.getTokenStream();
        }

        public IAst parse(final IAst ast, final ILanguageParseEnvironment env, final IOuterLangParseArgument xarg)
        {
			// The outer argument must be a JspParseContext, which supplies the XML and
			// backward-compatibility flags and the nested script language.
			final JspParseContext parseContext = (JspParseContext) xarg;
			final ITokenStream tokens = ast.getTokenStream();

			IToken tokenFirst;
			IToken tokenLast;

			try {
				TagNode.Tag tag = null;

				// The scanner reads the stream's raw text buffer and is given the builder for that
				// same stream.
				final TagScanner scanner = new TagScanner(new TextBufferReader(tokens.getTextBuffer()),
														  env.getTokenStreamBuilder(tokens),
														  parseContext.isXMLDocument(),
														  parseContext.isBackwardCompatibility());
				
				final TagParser parser = new TagParser();
				parser.setScanner(scanner);
				
				try {
					tag = (TagNode.Tag) parser.parse().value;
				}
				catch (java.lang.Exception e) {
					// Only runtime exceptions are logged, with their stack trace at WARNING;
					// checked parse errors are dropped. In both cases the scanner is drained until
					// it returns symbol 0, so no input is left unread, and tag stays null.
					if (e instanceof RuntimeException) {
						final StringWriter sw = new StringWriter();
						final PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						LOGGER.log(Level.WARNING,  sw.toString());
					}
								
					// consume the remaining tokens
					while (scanner.next_token().sym != 0) {
					}
				}
							
				// Without a parse result a bare tag with no attributes is built, so the AST always
				// gets a root. An empty stream first gets a token appended, which serves as both
				// the first and the last token. Otherwise the tag spans from the token at the
				// stream's starting offset to its last token.
				if (tag == null) {
					if (tokens.getSize() == 0) {
						tokenFirst = tokenLast = tokens.appendAndGet(0, 2, "");
					}
					else
                    {
						tokenFirst = tokens.getTokenAtOffset(tokens.getStartingOffset(), false);
						tokenLast = TokenUtil.getLastToken(tokens);
					}
							
					tag = new TagNode.Tag(tokenFirst, null);

					tag.setFirstToken(tokenFirst);
					tag.setLastToken(tokenLast);
				}
			
				// tag.attrs is the head of a linked list, and a null head parses nothing.
				if (tag != null) {
					parseAttributes(parseContext, env, tokens, tag.attrs);
				}
			
				ast.setRoot(tag);
			}
			catch (IOException ioe) {
				// An IOException leaves the AST without a new root, but it is still returned.
				ioe.printStackTrace();
			}

	        return ast;
		} // parse

		/**
		 * Walks the attribute list through next and gives each expression attribute a JspLangNode
		 * built from a nested region, which the page's script language parses. One script context
		 * is shared by all attributes of the tag.
		 */
		private void parseAttributes (final JspParseContext parseContext, final ILanguageParseEnvironment env,
									  final ITokenStream tokens, final TagNode.Attribute attr) {

			final JspScriptParseContext scriptContext = new JspScriptParseContext(parseContext, true);

			for (TagNode.Attribute pAttr = attr; pAttr != null; pAttr = pAttr.next) {
				
				if (!pAttr.isExpr) {
					continue;
				}
				
				final ILanguage nestedScriptLang = parseContext.getNestedScriptLanguage();
				
				if (parseContext.isXMLDocument())
                {
					// parseContext.getAttributeTransducers() may transduce the text of an attribute value.
					// The nested region skips 3 characters at the start and 2 at the end of the value.
					
					final int length = pAttr.value.getSize() - 3 - 2;
					
					// Example: a 20-character value gives a region that starts at offset 3 with
					// length 15.
					final ILanguageParseEnvironment.NestedRegion nestedReg = env.setNestedRegion(
																	   nestedScriptLang, 
																	   pAttr.value, tokens, 3 /* offset */, length, 
																	   parseContext.getAttributeTransducers(),
																	   scriptContext);
					
					// The include info is read from the shared script context right after this
					// attribute's region is set.
					pAttr.node = new JspLangNode(nestedReg._ast, scriptContext.getIncludeInfo());
				}
				else
                {
					// parseContext.getAttributeTransducers() transduces the text of an attribute value.
					// The nested region skips 4 characters at the start and 3 at the end of the value.
					
					final int length = pAttr.value.getSize() - 4 - 3;
					
					// Example: a 20-character value gives a region that starts at offset 4 with
					// length 13.
					final ILanguageParseEnvironment.NestedRegion nestedReg = env.setNestedRegion(
																	   nestedScriptLang, 
																	   pAttr.value, tokens, 4 /* offset */, length, 
																	   parseContext.getAttributeTransducers(),
																	   scriptContext);
					
					pAttr.node = new JspLangNode(nestedReg._ast, scriptContext.getIncludeInfo());
				}
			}
		}
        
	}

}
