/*
 * Builds a tree of HTML structure nodes while tokens are being lexed. The wrapping token stream
 * builder hands each new token to an HtmlEventParser, whose callbacks arrive in EventHandler.
 * _topNode is a cursor on the node that new nodes attach under: start tags, attributes and
 * comments move it down, and end events move it back to the parent. Text tokens are buffered as a
 * run and become one text node when a structural event arrives or parseComplete is called.
 */
package weblogic.jsp.internal.html;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.html.HtmlStructureX;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.internal.html.ast.HtmlAttribute;
import weblogic.jsp.internal.html.ast.HtmlCommentNode;
import weblogic.jsp.internal.html.ast.HtmlElement;
import weblogic.jsp.internal.html.ast.HtmlTextNode;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.wlw.lang.StructureCode;

public class HtmlParser {
        
    IStructureAstNode _topNode;
    /**
     * First and last token of the pending text run; both are null when no text is buffered.
     */
    IToken _tkTextFirst;
    IToken _tkTextLast;
    
    IAnalyzer.ITokenStreamBuilder _tokenStreamBuilder;
    HtmlEventParser _eventParser;
    
    public HtmlParser(IStructureAstNode topNode, IAnalyzer.ITokenStreamBuilder tokenStreamBuilder) 
    {
        _topNode = topNode;
        HtmlEventHandler handler = new EventHandler();
        _tkTextLast = _tkTextFirst = null;
        _eventParser = new HtmlEventParser();
        _eventParser.setEventHandler(handler);
        // Tokens must be fed through getTokenStreamBuilder rather than the builder passed in, or
        // the event parser never sees them.
        _tokenStreamBuilder = new _HtmlTokenStreamBuilder(tokenStreamBuilder);
        
    }
    
    class _HtmlTokenStreamBuilder implements IAnalyzer.ITokenStreamBuilder {        
        IAnalyzer.ITokenStreamBuilder _wrapped;
        _HtmlTokenStreamBuilder(IAnalyzer.ITokenStreamBuilder wrapped) {
            _wrapped = wrapped;
        }
        
        public void addDiagnostic(String strCode, IToken ref, Object[] args, Diagnostic.Severity sev) {
            _wrapped.addDiagnostic(strCode, ref, args, sev);
        }
        
        /**
         * The token is added to the underlying stream before the event parser sees it, so handlers
         * get a token already in the stream.
         */
        public IToken addNextToken(int nType, int nTokenLen) {
            IToken ret = _wrapped.addNextToken(nType, nTokenLen);

            _eventParser.processToken(ret);
        
            return ret;
        }
        
        public ITokenStream getTokenStream() {
            return _wrapped.getTokenStream();
        }    
        
        public IAnalyzer.IIncLexAlgorithm getDefaultIncLexer() {
            return _wrapped.getDefaultIncLexer();
        }
        
    }
    
    
    class EventHandler implements HtmlEventHandler {
        
        /**
         * Extends the pending run. Only the first token is kept as the start and each later one
         * moves the end. Inside an attribute, tokens of type 6 neither start nor extend a run.
         */
        public void onText(IToken token) {
            // ignore 
            if(inAttribute() && token.getType() == 6) {        
            }
            else {
                if (_tkTextFirst == null) {
                    _tkTextFirst = token;
                }
                
                _tkTextLast = token;
            }
        }

        /**
         * Pending text is flushed first so it lands under the old top. The element is then pushed,
         * followed by its attribute list, which leaves the list on top to collect attributes.
         */
        public void onStartTagBegin(String strTagName, IToken token) {
            flushText();
            HtmlElement el = new HtmlElement(topNode(), token, strTagName);
            pushNode(el);
            pushNode(el.getAttributeList());
        }

        
        public void onBeginAttribute(String strAttribute, IToken token)
        {
            flushText();
            HtmlAttribute attr = new HtmlAttribute(topNode(), token, strAttribute);
            pushNode(attr);
        }
        
        /**
         * Only an attribute on top is closed. With fBefore it ends at the token's start offset and
         * excludes the token.
         */
        public void onEndAttribute(IToken token, boolean fBefore)
        {
            flushText();
            if (isTopNode(DOMStructureX.Attribute)) {
                if (fBefore) {
                    endNodeBefore(token);
                }
                else {
                    endNodeAfter(token);
                }
            }
        }
        
        /**
         * An empty tag is finished and popped at once; otherwise the element stays on top to
         * collect children.
         */
        public void onStartTagEnd(IToken token, boolean fEmpty) {
            flushText();
            assert(isTopNode(DOMStructureX.AttributeList));
            endNodeAfter(token);
            assert(isTopNode(HtmlStructureX.Element));
            if (fEmpty) {
                HtmlElement elTop = (HtmlElement) topNode();

                elTop.setLastToken(token);
                elTop.setUnterminated(false);
                
                popNode(elTop);
            }
        }
        
        /**
         * The top node must be an HtmlElement or the cast throws. With fBefore the element ends
         * before the token and keeps a null end tag.
         */
        public void onEndTag(String strTagName, IToken token, boolean fBefore)
        {
            flushText();
            HtmlElement el = (HtmlElement) topNode();
            
            if (fBefore) {
                endNodeBefore(token);
            }
            else {
                el.setEndTag(strTagName);
                el.setLastToken(token);   
                el.setUnterminated(false);
                popNode(el);
            }
        }
        
        public void onUnmatchedEndTag(IToken token)
        {
            if(isTopNode(HtmlStructureX.Element)) {
            }
            
            // An end tag with no matching element is kept as ordinary text.
            onText(token);
        }
        
        public void onBeginComment(IToken token)
        {
            flushText();
            HtmlCommentNode comment = new HtmlCommentNode(topNode(), token);
            pushNode(comment);
        }
        
        public void onEndComment(IToken token)
        {
            flushText();
            if (isTopNode(HtmlStructureX.Comment)) {
                endNodeAfter(token);
            }
            else {
                // Because flushText has just run, this token starts a fresh text run.
                onText(token);
            }
        }
        
        /**
         * The element sits two levels above an attribute (attribute, list, element) and one above
         * an attribute list. Any other top means the parser is not in a start tag.
         */
        public boolean inStartTag() {
            int i = 0; 
            
            if (isTopNode(DOMStructureX.Attribute)) {
                i = 2;
            }
            else if (isTopNode(DOMStructureX.AttributeList)) {
                i = 1;
            }
            
            if (i == 0) return false;
            
            return topNode(i) instanceof HtmlElement;
        }
        
        public boolean inAttribute() {
            return inStartTag()  
            && isTopNode(DOMStructureX.Attribute);
        }
        
        /**
         * With an attribute list on top, i is shifted so it counts from the owning element; for
         * example, topTag(0) then gives that element's name. Returns null when the node found is
         * not an element.
         */
        public String topTag(int i)
        { 
            if (isTopNode(DOMStructureX.AttributeList)) {
                i++;
            }
            
            IStructureAstNode el = topNode(i);
            if (! (el instanceof HtmlElement)) return null;
            return ((HtmlElement) el).getTagName();            
        }
        
    }
    
    /**
     * The text node attaches itself to the current top, so flushing must happen before _topNode
     * changes.
     */
    protected void flushText() {
        if (_tkTextFirst != null) {
            HtmlTextNode el = new HtmlTextNode(topNode(), _tkTextFirst);
            el.setLastToken(_tkTextLast);
            _tkTextLast = _tkTextFirst = null;
            
        }
    }
    
    public IAnalyzer.ITokenStreamBuilder getTokenStreamBuilder() {
        return _tokenStreamBuilder;
    }
    
    public IStructureAstNode topNode() { return topNode(0); }
    
    
    
    public boolean isTopNode(StructureCode code) {
        IStructureAstNode top = topNode();
        
        if (top == null) return false;
        return top.getStructureCode() == code;
    }
    
    /**
     * Walks i parent links up and returns null once the root is passed.
     */
    public IStructureAstNode topNode(int i) {
        IStructureAstNode ret = _topNode;        
        while(i > 0 && ret != null) {
            i--;
            ret = ret.getStructureParent();
        }
        
        return ret;        
    }
    
    /**
     * The node must have been constructed with the current top as its parent.
     */
    public void pushNode(IStructureAstNode node) {
        assert(node.getStructureParent() == _topNode);
        _topNode = node;
    }
    
    /**
     * The fake token starts where the real token starts, so the token is left outside the node.
     */
    public void endNodeBefore(IToken token) {
        endNodeAfter(new IStructureAstNode.FakeToken(token.getStartingOffset()));
    }
    
    /**
     * Requires a non-null top.
     */
    public void endNodeAfter(IToken token) {
        _topNode.setLastToken(token);
        _topNode = _topNode.getStructureParent();
    }
    
    public void popNode(IStructureAstNode node) {
        assert(node == _topNode);
        
        _topNode = _topNode.getStructureParent();
    }
    
    /**
     * Must follow the last token, or trailing text never becomes a node.
     */
    public void parseComplete() {
        flushText();
    }
}
