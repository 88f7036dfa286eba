/*
 * Walks the token stream of the analyzer's AST and builds a tree of CSS nodes under one document
 * root, then gathers class and id selectors with their declarations into a per-file info object
 * registered with the analyzer's CPL. parse drives a loop over the shared iterator _li and hands
 * each token to processToken. The process methods then advance _li themselves and step back with
 * previous() when they have read one token too far. Ruleset nodes are opened with startScope and
 * closed with endNode and endScope. Problems become warning diagnostics and never stop the parse.
 */
package weblogic.jsp.internal.css;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.css.CSSStructure;
import weblogic.jsp.compiler.css.ICSSInfoFeature;
import weblogic.jsp.compiler.css.ast.ICSSDeclaration;
import weblogic.jsp.internal.css.info.CSSClassSelector;
import weblogic.jsp.internal.css.info.CSSIDSelector;
import weblogic.jsp.internal.css.info.CSSInfo;
import weblogic.jsp.internal.css.info.CSSInfoFeature;
import weblogic.jsp.internal.css.nested.CSSNestedParser;
import weblogic.jsp.languages.jsp.TokenUtil;

/**
 * Implements parsing and AST creation for the Cascading Style Sheet language.
 * Errors are added to the analyzer as warning diagnostics wherever possible.
 * Dumb parsing is used for now, and grammatical errors, etc. are not
 * particularly important, either.
 *
 */
public class CSSParser extends CSSNestedParser {
	private static final Logger LOGGER = Logger.getLogger(CSSParser.class.getName());
	
	/**
	 * Set by the first well-formed charset rule; any later charset rule is reported as invalid
	 * even if it is well formed.
	 */
	private boolean _charsetSeen;
	/**
	 * Read by processImport, which warns about an import when this is true but still parses it.
	 */
	private boolean _rulesetSeen;
	/**
	 * Keyed by the file's URI string, the same key printInfo uses to look it up; filled by
	 * parseCSSInfo only after the whole tree exists.
	 */
	private CSSInfo _info;
	
	public CSSParser(IAst ast, CSSAnalyzer analyzer) {
		super(ast, analyzer);
		_info = new CSSInfo(analyzer.getFile().getURI().toString());
	}
	
	public IAst parse() {		
		// The root starts at the token at the stream's starting offset and ends at the stream's
		// last token, so it spans the whole file even when trailing tokens create no nodes.
		CSSAstNode root = createNode(
			new CSSDocument(),
			_tokenStream.getTokenAtOffset(_tokenStream.getStartingOffset(), false));
		root.setLastToken(TokenUtil.getLastToken(_ast.getTokenStream()));
		// Opening the root as a scope makes each ruleset created by processRuleset its child;
		// inRulesetScope tests whether the top of this scope stack is a ruleset.
		this.startScope(root);
		
		// A process method may consume many more tokens from _li, so one pass of this loop can
		// swallow a whole rule.
		while (_li.hasNext()) {
			processToken((IToken)_li.next());
		}
		
		// previous() returns the last token read, which becomes the end of whatever node is still
		// on top.
		this.endNode(this.topNode(), (IToken)_li.previous());
		// Selector info is gathered only after the tree is complete, because parseCSSInfo reads
		// the children of finished rulesets.
		parseCSSInfo(root);
		CSSInfoFeature.addCSSInfo(_analyzer.getCPL(), _info);
		_ast.setRoot(root);
		return _ast;
	}
	
	/**
	 * Token types 1, 3, 20, 27 and 28 are skipped silently at top level; any type with no case
	 * gets an illegal-token warning that carries its lexeme.
	 */
	protected void processToken(IToken token) {
		switch (token.getType()) {
		case 16:
			// The same warning covers a malformed charset rule and a second well-formed one; only
			// the first well-formed rule sets the flag.
			if (!processCharset(token)) {
				addDiagnostic("css.invalid.charset", token, token, null, Diagnostic.Severity.WARNING);
			} else if (_charsetSeen == false) {
				_charsetSeen = true;
			} else {
				addDiagnostic("css.invalid.charset", token, token, null, Diagnostic.Severity.WARNING);				
			}
			break;
		case 1:
		case 3:
		case 20:
		case 27:
		case 28:
			break;
		case 11: 
		case 19:
		case 21:
		case 22:
		case 40:
		case 41:
			// A selector-start token at top level opens a new ruleset. Inside a ruleset scope it
			// is reported instead, since processRuleset normally consumes its own tokens up to the
			// closing one.
			if (!inRulesetScope()) {
				processRuleset(token);
			} else {
				addDiagnostic("css.illegal-property-ident", token, token, null, Diagnostic.Severity.WARNING);				
			}
			break;
		case 13: 
			if (!processImport(token)) {
				addDiagnostic("css.import.invalid", token, token, null, Diagnostic.Severity.WARNING);				
			}
			break;
		case 14: 
			if (!processPage(token)) {
				addDiagnostic("css.page.invalid", token, token, null, Diagnostic.Severity.WARNING);
			}
			break;
		case 15: 
			if (!processMedia(token)) {
				addDiagnostic("css.media.invalid", token, token, null, Diagnostic.Severity.WARNING);
			}
			break;
		default:
			addDiagnostic("css.illegal.token", token, token, new Object[] { token.getLexeme() }, Diagnostic.Severity.WARNING);
			break;
		}
	}

	/**
	 * CHARSET
	 * CHARSET_SYM STRING ';'
	 * @param token
	 */
	private boolean processCharset(IToken token) {	
		// Matches type 16, then type 10 after whitespace, then type 20 after whitespace, and fails
		// at the first mismatch.
		if (token.getType()==16) {
			token = consumeWhitespace();
			
			if (this.isType(token, 10)) {
				token = consumeWhitespace();
				return this.isType(token, 20);
			}
		}
		return false;
	}
	
	private boolean processPage(IToken token) {
		// an optional ':' IDENT page name, then a block of declarations
		if (token.getType()==14) {
			token = consumeWhitespace();
			// A type 21 token must be followed directly by type 11; getNextToken does not skip
			// whitespace, so whitespace between them makes the rule invalid.
			if (this.isType(token, 21)) {
				token = getNextToken();
				if (!this.isType(token, 11)) {
					return false;
				}
				token = consumeWhitespace();
			}
			
			if (this.isType(token, 4)) {
				token = consumeWhitespace();
				// Stepping back lets the loop's getNextToken reread the first token after the
				// whitespace.
				if (token!=null)
					_li.previous();
				
				// The block is valid only when it ends in type 5 with at least one parsed
				// declaration, so an empty block returns false and the caller warns
				// css.page.invalid. A failing declaration aborts at once and leaves the rest of
				// the block to processToken.
				boolean seenDeclaration = false;
				while ((token=this.getNextToken())!=null) {
					switch (token.getType()) {
					case 11: 
						if (this.processDeclaration(token)) {
							seenDeclaration = true;
						} else {
							return false;
						}
						break;
					case 20:
						token = consumeWhitespace();
						if (token!=null)
							_li.previous();
						break;
					case 5: return seenDeclaration;
					default: 
						return false;
					}
				}
			}
		}
		// Also reached when the stream ends before a type 5 token.
		return false;
	}
	
	/**
	 * @MediaRule
	 *	MEDIA_NODE_BEGIN MediaList LBRACE S* ruleset* '}' S* 
	 *
	 * @param token
	 */
	private boolean processMedia(IToken token) {	
		// A problem only clears rval; the loop keeps reading up to the closing type 5 token, so
		// the top-level loop resumes after the whole rule.
		boolean rval = true;
		if (token.getType()==15) {
			token = consumeWhitespace();
			if (token!=null)
				_li.previous();
			
			// Type 18 separators and the type 4 block are legal only after at least one type 11
			// medium; a list that starts with type 18 gives css.media.no-medium.
			boolean seenMedium = false;
			while ((token=this.getNextToken())!=null) {
				switch (token.getType()) {
				case 11:
					// new medium
					if (consumeWhitespace()!=null)
						_li.previous();
					seenMedium = true;
					break;
				case 18:
					if (seenMedium) {
						if (consumeWhitespace()!=null)
							_li.previous();
					} else {
						rval = false;
						this.addDiagnostic("css.media.no-medium", token, token, null, Diagnostic.Severity.WARNING);
					}
					break;
				case 4: 
					if (seenMedium) {
						token = consumeWhitespace();
						// Only the ruleset right after the type 4 token goes through
						// processRuleset, which returns at that ruleset's own type 5 token; the
						// media rule's own type 5 then ends this loop.
						if (!this.processRuleset(token))
							rval = false;
					} else {
						rval = false;
						this.addDiagnostic("css.media.no-medium", token, token, null, Diagnostic.Severity.WARNING);
					}
					break;
				case 5: 
					token = consumeWhitespace();
					if (token!=null)
						_li.previous();
					return rval;
				default: 
					this.addDiagnostic("css.media.illegal.token", token, token, new Object[] { token.getLexeme() }, Diagnostic.Severity.WARNING);
					rval = false;
					break;
				}
			}
		}
		// Reached when the stream ends before the closing type 5 token.
		return false;
	}
	
	/**
	 * Process a full ruleset including declarations and selectors (if present)
	 * ruleset: selector [ ',' S* selector ]* '{' S* declaration? [ ';' declaration? ]* '}' S*
	 * @param token the token in selector beginning position (first selector, id selector or class selector)
	 */
	private boolean processRuleset(IToken token) {
		// Opening the ruleset as a scope makes the selector and declaration nodes created inside
		// it its children, which parseCSSInfo later reads.
		CSSAstNode node = this.createNode(new CSSRuleset(), token);
		
		this.startScope(node);
		// processSelector steps back before a type 18 or type 4 token, so this loop reads that
		// token next.
		boolean rval = processSelector(token);
		while ((token=this.getNextToken())!=null) {
			switch (token.getType()) {
			case 1:
			case 3:
			case 20:
				break;
			case 4: 
				// consume and ignore lbrace
				token = consumeWhitespace();
				if (token!=null)
					_li.previous();
				break;
			case 5:
				if (consumeWhitespace()!=null)
					_li.previous();				
				// Whitespace after the closing token is stepped back over, so the top-level loop
				// gets the next real token.
				this.endNode(node, token);
				this.endScope();
				return rval;
			// Type 18 starts another selector in a group such as two selectors sharing one block.
			case 18:				
				token = consumeWhitespace();
				if (!processSelector(token))
					rval = false;
				break;	
			case 11: 
				if (!processDeclaration(token))
					rval = false;
				break;
			default: 
				addDiagnostic("css.ruleset.illegal.token", token, token, new Object[] { token.getLexeme() }, Diagnostic.Severity.WARNING);
				rval = false;
			}
		}
		
		// The stream ran out before a type 5 token; the node and scope are still closed so the
		// scope stack stays balanced.
		this.endNode(node, token);
		this.endScope();
		return rval;
	}
	

	/**
	 * Process the uri forms of the import instruction.
	 * [CHARSET | IMPORT | NAMESPACE ]*
	 * IMPORT: IMPORT_SYM S+ [STRING | URI] S* [',' medium*]* ';' S*
	 * @param token the token beginning the import instruction
	 */
	private boolean processImport(IToken token) {
		if (token.getType()==13) {
			CSSAstNode node = this.createNode(new CSSImport(), token);
			if (_rulesetSeen) {
				addDiagnostic("css.import.ruleset.seen", token, token, null, Diagnostic.Severity.WARNING);	
			}
			
			boolean rval = true;
			token = consumeWhitespace();
			// The target must be type 10 or 29. After it, types 1, 11 and 18 are skipped until
			// type 20 ends the node and returns rval; other types clear rval but parsing goes on.
			if (this.isType(token, 10) ||
				this.isType(token, 29)) {
				while ((token=this.getNextToken())!=null) {
					switch(token.getType()) {
						case 1: 
						case 11: 
						case 18: 
							break;
						case 20:
							this.endNode(node, token);
							return rval;
						default: 
							rval = false;
							addDiagnostic("css.import.illegal.token", token, token, new Object[] { token.getLexeme() }, Diagnostic.Severity.WARNING);
							break;
					}
				}
			}
			// Reached when the target is missing or the stream ends without type 20; the node is
			// closed and false returned.
			this.endNode(node, token);
		}
		return false;
	}
	
	/**
	 * Process a full selector, which may include a class or id selector.
	 * selector: simple_selector [ combinator simple_selector ]*
	 * @param token
	 */
	private boolean processSelector(IToken token) {
		// Null arrives when consumeWhitespace reached the end of the stream, for example after a
		// trailing type 18 in a ruleset.
		if (token==null)
			return false;
		
		// CSSSelector.setTokens later sets this node's type from its first token of type 19, 21,
		// 40 or 41, which parseCSSInfo relies on.
		CSSAstNode node = createNode(new CSSSelector(), token);
		
		// class, pseudo class and attribute tokens are read again by the simple selector
		if (token.getType()==40 ||
			token.getType()==21 ||
			token.getType()==22) {
		  	_li.previous();
		}

		// processSimpleSelector reads from the next token on; after the step back above, that next
		// token is the starting token itself.
		boolean rval = this.processSimpleSelector(token);

		// parse stream for further selectors or combinators
		boolean combinatorSeen = false;
		while ((token=this.getNextToken())!=null) {
			switch(token.getType()) {
			// Types 11, 19 and 41 here each begin another simple selector within the same selector
			// node.
			case 11: 
				// more selectors can be seen after an element name 
				// e.g. p.class.class2
			case 19:
			case 41:
				if (!processSimpleSelector(token))
					rval = false;
				break;			
			case 3: 
				break;
			case 18:
			case 4: 
				// The selector ends before the type 18 or type 4 token, and the step back leaves
				// that token for processRuleset.
				endNodeBefore(node, token);
				_li.previous();
				return rval;
			case 21:
			case 22:
			case 40:
				// not quite sure what the spec is doing here, but
				// this allows for simple_selector to digest these
				_li.previous();
				if (!processSimpleSelector(token))
					rval = false;
				break;
			default: 
				this.addDiagnostic("css.selector.illegal.token", token, token, new Object[] { token.getLexeme() }, Diagnostic.Severity.WARNING);
				rval = false;
				break;
			}
		}
		// Only reached when the stream ends inside the selector.
		this.endNode(node, token);
		return rval;
	}

	
	/**
	 * Returns true when started on type 11 or 41, or when a valid type 21, 22 or 40 part or any
	 * type 19 token was seen, and only once it stops at type 4, 18, 8, 1 or 9. If the stream ends
	 * first it returns false.
	 */
	private boolean processSimpleSelector(IToken token)  {
		boolean rval = false;	
		boolean seenHCAP = false;

		// process simpleSelector
		boolean hasElementName = (token.getType()==11 || token.getType()==41);
		
		while ((token=this.getNextToken())!=null) {
			switch(token.getType()) {	
			case 3: 
				break;
				
			case 21:
				if (!isPseudo(token))
					this.addDiagnostic("css.selector.invalid-pseudo-class", token, token, null, Diagnostic.Severity.WARNING);
				else
					seenHCAP = true;
				break;
				
			case 22:
				if (!isAttribute(token))
					this.addDiagnostic("css.selector.invalid-attribute", token, token, null, Diagnostic.Severity.WARNING);			
				else 
					seenHCAP = true;
				break;	
				
			case 40:
				if (!isClass(token))
					this.addDiagnostic("css.selector.invalid-class", token, token, null, Diagnostic.Severity.WARNING);			
				else 
					seenHCAP = true;
				break;

			case 19: 
				seenHCAP = true;
				break;

			// Stepping back leaves the token for processSelector, which ends the selector there.
			case 4: 
			case 18:
				_li.previous();
				return hasElementName || seenHCAP;
				// consumed by consumeCombinator() (if anywhere else, errors)
			case 8:
			case 1:
			case 9:
				// consumeCombinator reads past a run of type 8, 9 and 1 tokens; stepping back
				// makes the first other token, such as the type 11 after a combinator, the next
				// one processSelector reads.
				consumeCombinator();
				_li.previous();
				return hasElementName || seenHCAP;
	
			default: 
				this.addDiagnostic("css.selector.illegal.token", token, token, new Object[] { token.getLexeme() }, Diagnostic.Severity.WARNING);
				rval = false;
				break;
			}
		}
		return rval;
	}
	
	
	/**
	 * Type 40 must be followed directly by type 11, with no whitespace skipped.
	 */
	private boolean isClass(IToken token) {
		if (token.getType()==40) {
			token = getNextToken();
			return (token!=null && token.getType()==11);
		}
		return false;
	}
	
	/**
	 * attrib: [S-]* IDENT [S-] [ PREFIXMATCH |
       *            		       SUFFIXMATCH |
       *                      	   SUBSTRINGMATCH |
       *                      	   '=' |
       *                      	   INCLUDES |
       *                      	   DASHMATCH ] [S-]* [IDENT | STRING] [S-]* ']'
	 * @param token
	 * @return
	 */
	private boolean isAttribute(IToken token) {
		if (token.getType()==22) {
			token = consumeWhitespace();
			if (!this.isType(token, 11))
				return false;
			
			token = consumeWhitespace();
			if (token==null)
				return false;
			
			// Types 6, 7 and 24 need a value and a type 23 close, checked by isAttributeValue;
			// type 23 right after the name accepts the bare-name form.
			switch (token.getType()) {
				case 6:
				case 7:
				case 24:
					return this.isAttributeValue(token);
				case 23:
					return true;
				default:
					return false;
			}
			
		}
		return false;
	}
	
	/**
	 * attribute: [INCLUDES | DASHMATCH | '='] [S]* [IDENT | STRING] [S-]* ']'
	 * @param token
	 * @return
	 */
	private boolean isAttributeValue(IToken token) {
		// Accepts a type 11 or type 10 value followed, after whitespace, by type 23.
		token = consumeWhitespace();
		if ((token!=null) && ((token.getType()==11||token.getType()==10))) {
			token = consumeWhitespace();
			return (token!=null && token.getType()==23);
		}
		return false;
	}
	
	/**
	 * pseudo
  	 *	: 
    *[ IDENT | LANG_SYM ':' IDENT | ':' FUNCTION [ IDENT | INDENTITIER ] ')' ]
    * 
	 */
	private boolean isPseudo(IToken token) {
		// TODO: this is really pseudo_page and pseudo_class missing some checks... needs refactoring

		if (token.getType()==21) {
			token = getNextToken();
			if (token==null)
				return false;
			
			// Type 21 then type 11 is accepted at once; type 21 then type 25 needs exactly one
			// more token and then type 26, since both branches below end in the same type 26
			// check.
			switch(token.getType()) {
			case 11:
				return true;
			case 25:
				break;
			default:
				return false;
			}
			token = consumeWhitespace();		
			if (token!=null) {
				boolean rval = false;
				if (token.getType()==11) {
					token = consumeWhitespace();
					rval = (token!=null && token.getType()==26);
				} else {
					// TODO: almost certainly missing whitespace before rparen
					//       (pseudo_page in spec has IDENT only after ':')
					token = consumeWhitespace();
					rval = (token!=null && token.getType()==26);
				}
				return rval;	
			}
		}
		return false;
	}
	
	/**
	 * Returns the first token not of type 8, 9 or 1, or null at the end of the stream.
	 */
	private IToken consumeCombinator() {
		IToken token = null;
		while (((token = getNextToken())!=null)) {
			if (token.getType()==8 || 
				token.getType()==9 || 
				token.getType()==1) {
				continue;
			}
			break;
		}
		return token;
	}
	
	//==========================================================================
	// Testing lexer and parser
	//==========================================================================
	
	private void printInfo() {
		// Reads the info back through the CPL's feature by the file URI, so it shows data only
		// after parse has registered _info.
		ICSSInfoFeature feature = (ICSSInfoFeature)_analyzer.getCPL().getFeature(ICSSInfoFeature.class);
		if (feature!=null) {
			ICSSInfoFeature.ICSSInfo info = feature.getCSSInfo(new String[] { _analyzer.getFile().getURI().toString() } );
			if (info!=null) {
				ICSSInfoFeature.ICSSClassSelector[] classes = info.getClasses();
				for(int i = 0; i < classes.length; i++) {
					LOGGER.log(Level.WARNING, "CLASS: " + classes[i].toString());
					ICSSDeclaration[] decls = classes[i].getDeclarations();
					for (int j = 0; j < decls.length; j++) {
						LOGGER.log(Level.WARNING, "    " + decls[j].getNodeValue());						
					}					
				}
				
				ICSSInfoFeature.ICSSIDSelector[] ids = info.getIDs();
				for(int i = 0; i < ids.length; i++) {
					LOGGER.log(Level.WARNING, "IDS: " + ids[i].toString());
					ICSSDeclaration[] decls = ids[i].getDeclarations();
					for (int j = 0; j < decls.length; j++) {
						LOGGER.log(Level.WARNING, "    " + decls[j].getNodeValue());						
					}					
				}
			}
		}
	}
	
	private boolean inRulesetScope() {
		return (this.topNode()!=null && this.topNode().getStructureCode().equals(CSSStructure.Ruleset));
	}
	
	
	private void parseCSSInfo(CSSAstNode root) {
		// Visits every node at any depth; rulesets go through the overload below and are then
		// recursed into as well.
		Iterator it = root.getChildren().iterator();
		while (it.hasNext()) {
			CSSAstNode child = (CSSAstNode)it.next();
			if (child.getStructureCode().equals(CSSStructure.Ruleset)) {
				// The cast selects the ruleset overload at compile time; without it the call would
				// reach this method again.
				parseCSSInfo((CSSRuleset)child);
			}
			parseCSSInfo(child);
		}
	}
	
	/**
	 * Collects id selectors (type 4) and class selectors (type 2) and reuses any entry already in
	 * _info with the same node value, so declarations from several rulesets build up on one
	 * selector.
	 */
	private void parseCSSInfo(CSSRuleset ruleset) {
		Iterator it = ruleset.getChildren().iterator();
		// Every id or class selector in a ruleset gets the declarations.
		CSSClassSelector selector = null;
		List selectors = new ArrayList();
		List declarations = new ArrayList();
		while (it.hasNext()) {
			CSSAstNode child = (CSSAstNode)it.next();
			if (child.getStructureCode().equals(CSSStructure.Selector)) {
				switch(((CSSSelector)child).getType()) {
				case 4:
					// id selector
					selector = (CSSIDSelector)_info.getID(child.getNodeValue());
					if (selector==null)
						selector = new CSSIDSelector(child.getNodeValue());
					selectors.add(selector);
					break;
				case 2:
					// class selector
					selector = (CSSClassSelector)_info.getClass(child.getNodeValue());
					if (selector==null)
						selector = new CSSClassSelector(child.getNodeValue());
					selectors.add(selector);
					break;
				default:
					break;
				}
			} else if (child.getStructureCode().equals(CSSStructure.Declaration)) {
				declarations.add(child);
			}
		}
		// Runs only when the ruleset has declarations; for example two selectors and two
		// declarations give each selector both declarations.
		for (int s = 0; s < selectors.size() && declarations.size() > 0; s++) {
			selector = (CSSClassSelector)selectors.get(s);
			for (int i = 0; i < declarations.size(); i++) {
				selector.addDeclaration((ICSSDeclaration)declarations.get(i));
			}
			// CSSIDSelector is stored as a CSSClassSelector, so this instanceof check decides
			// which collection in _info receives it.
			if (selector instanceof CSSIDSelector) {
				_info.addID((CSSIDSelector)selector);
			} else {
				_info.addClass(selector);
			}
		}
	}
}
