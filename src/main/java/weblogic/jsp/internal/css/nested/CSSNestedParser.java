package weblogic.jsp.internal.css.nested;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.css.CSSAnalyzer;
import weblogic.jsp.internal.css.CSSAstNode;
import weblogic.jsp.internal.css.CSSDeclaration;
import weblogic.jsp.internal.css.CSSDocument;
import weblogic.jsp.internal.css.CSSImport;
import weblogic.jsp.internal.css.CSSRuleset;
import weblogic.jsp.internal.css.CSSSelector;
import weblogic.jsp.languages.jsp.TokenUtil;

/**
 * Builds a flat tree of CSS declarations from a token stream, backtracking through a TokenIterator
 * so a term check can peek ahead and step back.
 */
public class CSSNestedParser {
    private static final Logger LOGGER = Logger.getLogger(CSSNestedParser.class.getName());
    protected int _scope;
    protected ListIterator _li;
    protected ArrayList _stack = new ArrayList();
    protected IAst _ast;
    protected ITokenStream _tokenStream;
    protected CSSAnalyzer _analyzer;

    public CSSNestedParser(IAst ast, CSSAnalyzer analyzer) {
        _ast = ast;
        _analyzer = analyzer;
        _tokenStream = ast.getTokenStream();
        // Iteration begins at offset 0 of the stream; TokenIterator buffers every token read so
        // previous() can return to it.
        _li = new TokenIterator(_tokenStream.getIterator(0, false));
    }

    public IAst parse() {
        IToken token = _tokenStream.getTokenAtOffset(_tokenStream.getStartingOffset(),false);
        // The document node is created before startScope, so createNode finds an empty stack and
        // the root gets no parent.
        CSSAstNode root = createNode(new CSSDocument(), token);
        root.setLastToken(TokenUtil.getLastToken(_ast.getTokenStream()));

        startScope(root);

        // Every token is handed to processToken, which may read further tokens itself; the loop
        // resumes wherever the iterator was left.
        while (_li.hasNext()) {
            processToken((IToken)_li.next());
        }
        // previous() steps back onto the last token read so the root ends there; if the stream was
        // empty it returns null and _endNode makes no change.
        endNode(topNode(), (IToken)_li.previous());
        _ast.setRoot(root);
        return _ast;
    }

    /**
     * Returns null at end of stream instead of throwing, so callers can test for null and stop.
     */
    protected IToken getNextToken() {
        if (_li.hasNext()) {
            return (IToken)_li.next();
        }
        return null;
    }


    /**
     * Only type 11 starts a declaration; the listed types are skipped without comment, and any
     * other token adds a warning but parsing goes on.
     */
    protected void processToken(IToken token) {
        switch (token.getType()) {
        case 11:
            processDeclaration(token);
            break;
 
        case 1:
        case 3:
        case 20:
        case 27:
        case 28:
            //nothing to do with these yet
            break;

        default:
            addDiagnostic("css.declaration.illegal.token", token, token,
                new Object[] { token.getLexeme() }, Diagnostic.Severity.WARNING);
            break;
    
        }
    }

    /**
     * Returns true only when a value with at least one term ends with a type-17 token or stops
     * before a type-20 or type-5 token with no bad term seen; every other path returns false.
     */
    protected boolean processDeclaration(IToken token) {
        boolean rval = true;
        if (isType(token,11)) {
            //It's a declaration, according to the lexer
            CSSAstNode node = createNode(new CSSDeclaration(), token);
            // After the property token, optional whitespace must be followed by a type-21 token,
            // or the declaration is reported invalid.
            token = consumeWhitespace();
            if (isType(token,21)) {
                token = consumeWhitespace();
                // Steps back so the first value token is read again by the loop below.
                if (token != null)
                    _li.previous();
                boolean seenExpr = false;
                while ((token = getNextToken()) != null) {
                    if (isValidTerm(token)) { 
                        seenExpr = true;
                    } else if ((seenExpr && token.getType() == 38) ||
                        token.getType() == 18 ||
                        token.getType() == 3) {
                            token = consumeWhitespace();
                            if (token != null) _li.previous();
                    } else {
                        // A type-17 terminator ends the declaration only after at least one term;
                        // before that it falls through as a bad term.
                        if (seenExpr && token.getType() == 17) {
                            endNode(node, token);
                            return rval;
                        } else if (token.getType() == 20 || token.getType() == 5) {
                            // The terminating type-20 or type-5 token is pushed back so
                            // processToken sees it next, and the node ends at the token before it.
                            _li.previous();
                            endNodeBefore(node, token);
                            return (seenExpr && rval);
                        } else {
                            //bad term
                            addDiagnostic("css.declaration-value.illegal.token",token, token, 
                                new Object[] {token.getLexeme()},Diagnostic.Severity.WARNING);
                            // A bad term is reported, but scanning continues, so the whole value
                            // is still taken into the node.
                            rval = false;
                        }
                    }
                }
            }
            //Invalid declaration
            if (token != null) {
                // If the stream ran out, token is null, no diagnostic is added, and _endNode
                // closes the node at the last token read.
                addDiagnostic("css.declaration.invalid", token, token, null,Diagnostic.Severity.WARNING);
            }
            endNode(node, token);
        } 
        return false;
    }
    
    /**
     * May advance the iterator: a sign, the term after it, and any trailing whitespace are
     * consumed. On false, the rejected token stays consumed.
     */
    protected boolean isValidTerm(IToken token) {
        //a leading sign applies to the following term
        if (isType(token, 39) || isType(token, 8)) {
            token = getNextToken();
        } 
        if (token == null) return false;
        switch (token.getType()) {
        case 10:
        case 11:
        case 19:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 37:
        case 42:
            //PENDING -- This is a little bit of a hack, but lets us chomp extra whitespace
            //which is okay since this grammar is not being used for real parsing
            IToken token2 = consumeWhitespace();
            if (token2 != null) {
                _li.previous();
            }
            return true;
        case 25:
            return processFunction(token);
        default:
            return false;
        }
    }

    /**
     * Checks a function's argument list up to its type-26 closing token. It returns true only if
     * at least one term was seen; hitting a bad token or end of stream returns false.
     */
    protected boolean processFunction(IToken token) {
        if (token.getType() == 25) {
            token = consumeWhitespace();
            if (token != null) _li.previous();
            boolean seenTerm = false;
            while ((token = getNextToken()) != null) {
                if (isValidTerm(token)) {
                    seenTerm = true;
                } else if ((seenTerm && token.getType() == 38) ||
                    token.getType() == 18 ||
                    token.getType() == 3) {
                        token = consumeWhitespace();
                        if (token != null) _li.previous();
                }
                else {
                    if (token.getType() == 26) {
                        token = consumeWhitespace();
                        if (token != null) _li.previous();
                        return seenTerm;
                    } else {
                        //bad term
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first non-whitespace token, already consumed, or null at end of stream.
     */
    protected IToken consumeWhitespace() {
        IToken token = null;
        while ((token = getNextToken()) != null && token.getType() == 1) {
            
        }
        return token;
    }


    protected boolean isType(IToken token, int type) {
        if (token == null) return false;
        return token.getType() == type;
    }

    /**
     * Logs each child on its own line with a nesting offset of four per level; each padding space
     * is logged as a separate record.
     */
    protected void printStructure(CSSAstNode root, int offset) {
        List children = root.getChildren();
        for (int i = 0; i < children.size(); i++) {
            CSSAstNode child = (CSSAstNode) children.get(i);
            for (int j = 0; j < offset; j++) {
                LOGGER.log(Level.INFO, " ");
            }
            if (child instanceof CSSDeclaration) {
                LOGGER.log(Level.INFO, "PROP: " + ((CSSDeclaration)child).getProperty() + " VALUE: " + ((CSSDeclaration) child).getValue());
            } else if (child instanceof CSSRuleset) {
                LOGGER.log(Level.INFO, "RULESET");
            } else if (child instanceof CSSSelector) {
                LOGGER.log(Level.INFO, "SELECTOR: " + child.getNodeValue());
            } else if (child instanceof CSSImport) {
                LOGGER.log(Level.INFO, "IMPORT: " + ((CSSImport)child).getImport());
            }
            printStructure(child, offset+4);
        }
    }

    /**
     * Get the top one for stackless recursive descent.
     * @return the node on top of the stack, or null if the stack is empty
     */
    protected CSSAstNode topNode() {
        if (_stack.size() <= 0) {
            return null;
        }
        return (CSSAstNode)_stack.get(_stack.size() - 1);
    }
    
    /**
     * Ends the node at the given token.
     */
    protected void endNode(CSSAstNode node, IToken token) {
        _endNode(node, token, false);
    }

    /**
     * Ends the node at the token before the given one.
     */
    protected void endNodeBefore(CSSAstNode node, IToken token) {
        _endNode(node, token, true);
    }
    
    
    /**
     * Sets the last token of the node, and builds the node value. If the token 
     * is null, use the current token.  This method does not pop the stack.
     *
     * @param node The node to close.
     * @param token The token at which to close this node.
     * @param beforeToken If true, close the node at the token before the token
     */
    protected void _endNode(CSSAstNode node, IToken token, 
        boolean beforeToken)
    {
        if (node != null) {
            // If we're given a null token, use the current token.  This
            // way, we don't always have to do this ourselves.
            if (token == null && _li.hasPrevious()) {
                token = (IToken)_li.previous();
                _li.next();
            }
            if (token == null) {
                return;
            }
            
            // The token before the current one, if we're supposed to use it
            // to terminate this one.
            if (beforeToken) {
                // The token ending one character before the given token's start is taken as the
                // previous one; if there is none, the given token is kept.
                IToken tkPrev = 
                    _tokenStream.getTokenAtOffset(token.getStartingOffset()-1,
                        false);
                token = (tkPrev != null) ? tkPrev : token;
            }
            
            node.setLastToken(token);
            List tokens = new ArrayList();
            // Collects each token in the range once, stepping from one token's end to the next.
            for (int i = node.getFirstToken().getStartingOffset(); i < token.getEndingOffset(); ) {
                IToken tk = _tokenStream.getTokenAtOffset(i, false);
                tokens.add(tk);
                i = (tk != null && tk.getEndingOffset() > i) ? tk.getEndingOffset() : i + 1;
                }
                node.setTokens(tokens);
                node.setNodeValue(getText(node.getFirstToken().getStartingOffset(), token.getEndingOffset()));
            
        }
    }

    /**
     * _scope always tracks the stack depth. Every startScope must be matched by endScope, which
     * removes from the end and throws if the stack is empty.
     */
    protected void startScope(CSSAstNode node) {
        _scope++;
        _stack.add(node);
    }

    protected CSSAstNode endScope()  {
        _scope--;
        return (CSSAstNode) _stack.remove(_stack.size() - 1);
    }
    
    /**
     * Adds the node as a child of the top node and sets its first token.
     */
    protected CSSAstNode createNode(CSSAstNode node, IToken tkStart) {
        CSSAstNode topNode = topNode();
        if (topNode != null) {
            topNode.addChild(node);
        }
        node.setFirstToken(tkStart);
        return node;
    }

    protected void addDiagnostic(String code, IToken first, IToken last, Object[] args, Diagnostic.Severity severity) {
        DiagnosticList list = _ast.getDiagnosticList(false);
        list.add(first.getStartingOffset(), last.getEndingOffset(), code, args, severity);
    }

    protected String getText(int sOff, int eOff) {
        return _tokenStream.getTextBuffer().getText(sOff,eOff-sOff);
    }

    /**
     * A stream of tokens which provides for backtracking.  Just a wrapper for
     * an iterator, really.
     */
    protected class TokenIterator implements ListIterator {
        private List _tokens = new ArrayList();
        private Iterator _it;
        private int _index;

        public TokenIterator(Iterator it) {
            _it = it;
        }

        public void add(Object arg0) {
            throw new UnsupportedOperationException();
        }

        public boolean hasNext() {
            if (_index < _tokens.size()) return true;
            return _it.hasNext();
        }

        public boolean hasPrevious() {
            return _index > 0;
        }

        public Object next() {
            if (_index < _tokens.size()) {
                return _tokens.get(_index++);
            } else {
                Object o = _it.next();
                _tokens.add(o);
                // After a fresh read the cursor is always at the end of the buffer.
                _index = _tokens.size();
                return o;
            }
        }

        public int nextIndex() {
            // Returns one more than the index of the next element, unlike the ListIterator
            // contract. Nothing in this class reads it.
            return _index + 1; 
        }

        public Object previous() {
            // Returns null at the start of the buffer instead of throwing, which _endNode and
            // parse rely on.
            if (_index > 0 && _index <= _tokens.size()) {
                return _tokens.get(--_index);
            }
            return null;
        }

        public int previousIndex() {
            return _index - 1;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public void set(Object arg0) {
            throw new UnsupportedOperationException();
        }
        
    }

}
