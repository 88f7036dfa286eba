/*
 * Presents a TokenStreamImpl, whose offsets are relative, at an absolute offset in a text buffer.
 * Lexer hooks and queries convert between the two with relativize and absolutize before calling
 * the impl. A token may carry a nested language's stream impl, and getTokenAtOffset,
 * getLanguagesAtOffset and DeepIterator descend into it. When a nested stream covers only part of
 * its token, the uncovered lead or tail is reported as a FakeToken. getTokenInfo walks tokens
 * deeply to fill parallel size, class and language arrays, and the addDiagnostic methods record
 * errors with line and column looked up in the absolute line info.
 */
package weblogic.jsp.internal.tokens;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;

public class TokenStream implements ITokenStream {

    private static final Logger LOGGER
        = Logger.getLogger(TokenStream.class.getName());

    private static final Object[] EMPTY_ARGS = new Object[0];

    /**
     * Absolute offset of this stream's first char. The impl stores offsets relative to it, so
     * every offset passed to the impl is relativized first.
     */
    private final int             _absOffset;
    /**
     * Line info for absolute offsets, used by diagnostics. For nested streams it is the parent's,
     * not the impl's own.
     */
    private final ILineInfo       _absLineInfo;
    private final TokenStreamImpl _impl;

    /**
     * Used by Token.getNestedLanguageTokens to wrap a nested impl with the parent's absolute line
     * info and the computed absolute start.
     */
    TokenStream(TokenStreamImpl impl, ILineInfo absLineInfo, int absOffset) {
        _impl        = impl;
        _absLineInfo = absLineInfo;
        _absOffset   = absOffset;
    }

    /**
     * Top-level stream: starting at 0 makes relative and absolute offsets equal, so the impl's own
     * line info serves as the absolute one.
     */
    public TokenStream(ILanguage lang, ITextBuffer buffer) {
        _impl        = new TokenStreamImpl(lang, buffer);
        _absOffset   = 0;
        _absLineInfo = _impl.getLineInfo();
    }

    /**
     * Builds a new impl from the previous stream's impl and a new buffer. The previous absolute
     * offset is kept, and the caller supplies the absolute line info.
     */
    public TokenStream(TokenStream prevTokens, ITextBuffer newTB,
                       ILineInfo ARI) {
        _impl        = new TokenStreamImpl(prevTokens._impl, newTB);
        _absOffset   = prevTokens._absOffset;
        _absLineInfo = ARI;
    }

    public TokenStream(ILanguage lang, ITextBuffer buffer,
                       int startingOffset, ILineInfo ARI, int absOffset) {
        _impl = new TokenStreamImpl(lang, buffer,
                                    startingOffset, ARI);
        _absOffset   = absOffset;
        _absLineInfo = ARI;
    }

    /**
     * Creates a token stream of the language nested in this token.
     */
    public TokenStream getNestedLanguageTokens(IToken token) {
        // The cast requires a Token from this package; any other IToken implementation raises
        // ClassCastException.
        return ((Token)token).getNestedLanguageTokens(this);
    }

    /** Converts an absolute offset into the scope of this TokenStream. */
    int relativize(int offset) {
         // Example: with _absOffset 100, absolute offset 130 becomes 30.
         return offset - _absOffset;
    }

    // Converts a relative position of token into an absolute position
    // in terms of the beginning of the buffer
    int absolutize(int offset) {
        return offset + _absOffset;
    }

    // ITokenStream implementation

    public int getStartingOffset() {
       return _absOffset;
    }

    public ILanguage getLanguage() {
        return _impl.getLanguage();
    }

    public int getTokenCount() {
        return _impl.getTokenCount();
    }

    public int getSize() {
        return _impl.getSize();
    }

    /**
     * Shallow lookup returns the token at the offset in this stream. Deep lookup descends into
     * nested streams, returning a FakeToken for a lead part the nested stream does not cover, and
     * the outer token for a tail part it does not cover.
     */
    public IToken getTokenAtOffset(int absoluteOffset, boolean deep) {
        // Offsets before this stream are a caller error.
        if (absoluteOffset < getStartingOffset())
            throw new IllegalStateException("getTokenAtOffset called with offset: " + absoluteOffset+ " size = " + getSize());
        // Offsets at or past the end yield null rather than an exception.
        if (absoluteOffset >= getStartingOffset() + getSize())
            return null;
        // The impl receives the relative offset plus this stream's absolute start.
        Token t = _impl.getTokenAtOffset(relativize(absoluteOffset),
                                         getStartingOffset());
        if (!deep || t==null) {
            return t;
        }
        ITokenStream nestedTS = getNestedLanguageTokens(t);
        if (nestedTS == null) {
            return t;
        }
        // Example: token at 10 with its nested stream at 12, queried at 11, gives a FakeToken at
        // 10 of size 2.
        if (nestedTS.getStartingOffset() > absoluteOffset) {
            return new FakeToken(t.getImpl(), t.getStartingOffset(),
                                 nestedTS.getStartingOffset() -
                                 t.getStartingOffset());
        }
        assert deep;
        // Returns null when the offset is at or past the nested stream's end, i.e. in the token's
        // tail.
        IToken nestedToken = nestedTS.getTokenAtOffset(absoluteOffset, true);
        if (nestedToken == null) {
            // The tail of a nested-language token is reported as the whole outer token.
            return t;
        }
        return nestedToken;
    }

    public String getText(IToken t) {
        // Reads size chars from the token's starting offset in this stream's text buffer.
        return getTextBuffer().getText(t.getStartingOffset(), t.getSize());
    }

    public ITextBuffer getTextBuffer() {
        return _impl.getTextBuffer();
    }

    public ILineInfo getRelativeLineInfo() {
        return _impl.getLineInfo();
    }

    public ILineInfo getAbsoluteLineInfo() {
        return _absLineInfo;
    }

    public TokenImpl createToken(int tokenSize, int tokenType,
                                 String strLexeme) {
        // Only builds the token; nothing is added to the stream.
        return createTokenImpl(tokenSize, tokenType, strLexeme, null);
    }

    public void addLast(TokenImpl ti) {
        _impl.addLast(ti);
    }

    public void insertForTesting(TokenImpl ti, int offset) {
        _impl.insert(offset, ti);
    }

    public void deleteForTesting(int offset) {
        _impl.deleteForTesting(offset);
    }

    public ITokenStreamImpl getImplForTesting() {
        return _impl.getImplForTesting();
    }

////////////////////////////////////////////////////////////////
//////////////////////// LEXER HOOKS ///////////////////////////////
////////////////////////////////////////////////////////////////

    public void append(int tokenSize, int tokenType,
                       String strLexeme) {
        _impl.addLast(createTokenImpl(tokenSize, tokenType, strLexeme, null));
    }

    public void delete(int absoluteOffset, int tokenSize) {
        // The impl's replace takes a relative offset, a length and replacement tokens; an empty
        // list removes the range.
        _impl.replace(relativize(absoluteOffset), tokenSize, Collections.EMPTY_LIST);
    }

    public void replace(IToken oldToken, int newTokenSize,
                        int newTokenType, String strNewLexeme,
                        ITokenStream nestedTS) {
        ArrayList list = new ArrayList(1);
        list.add(createTokenImpl(newTokenSize, newTokenType,
                                 strNewLexeme, nestedTS));
        // The old token's absolute start and its size select the range that the single new token
        // replaces.
        _impl.replace(relativize(oldToken.getStartingOffset()),
                      oldToken.getSize(), list);
    }

    /**
     * Inserts a new token before <tt>oldToken</tt>, or appends it
     * when <tt>oldToken</tt> is null.
     */
    public void insertBefore(IToken oldToken, int newTokenSize,
                             int newTokenType, String strNewLexeme,
                             ITokenStream nestedTS) {
        TokenImpl ti = createTokenImpl(newTokenSize, newTokenType, strNewLexeme, nestedTS);
        if (oldToken == null) {
            _impl.addLast(ti);
        } else {
            ArrayList list = new ArrayList(1);
            list.add(ti);
            // A length of 0 removes nothing, so the new token is inserted at the old token's
            // position.
            _impl.replace(relativize(oldToken.getStartingOffset()),
                          0, list);
        }
    }

    /**
     * Simply marks the underlying token stream as read only.
     */
    public void setReadOnly() {
        _impl.setReadOnly();
    }

    public IToken appendAndGet(int tokenSize, int tokenType, String lexeme) {
        // The offset is read before addLast grows the size. Example: start 100 and size 40 put the
        // new token at 140.
        int offset = _impl.getSize() + getStartingOffset();
        TokenImpl ti = createTokenImpl(tokenSize, tokenType, lexeme, null);
        _impl.addLast(ti);
        return new Token(ti, offset);
    }

    /**
     * The shallow impl iterator takes a relative offset, while DeepIterator works with absolute
     * offsets.
     */
    public Iterator getIterator(int startingOffset, boolean isDeep) {
        if (!isDeep)
            return _impl.getTokenIterator(relativize(startingOffset),
                                          getStartingOffset());
        else
            return new DeepIterator(startingOffset);
    }

    // Returns the languages nested at the given offset, outermost first.
    public List getLanguagesAtOffset(int offset) {
        // Languages are appended from outermost to innermost. The first lookup throws
        // IllegalStateException if the offset lies before this stream.
        List ret = new ArrayList();
        ITokenStream ts = this;
        while (ts != null) {
            ret.add(ts.getLanguage());
            IToken t = ts.getTokenAtOffset(offset, false);
            if (t == null) {
                ts = null;
            } else {
                // Descends into the token's nested stream, if any; null ends the loop after this
                // level.
                ts = getNestedLanguageTokens(t);
                // An offset in the lead or tail part of a token is outside its nested stream, so
                // the nested language is not added. The break also keeps getTokenAtOffset from
                // being called with an offset before the nested start.
                if (ts != null && (offset < ts.getStartingOffset() ||
                                   offset >= ts.getStartingOffset() +
                                   ts.getSize())) {
                    break;
                }
            }
        }
        return ret;
    }

    public ILanguage getNestedLanguage(IToken token) {
        return _impl.getLanguage().getNestedLanguage(token);
    }

    public DiagnosticList getDiagnosticList() {
        return _impl.getDiagnosticList();
    }

    /**
     * Returns the number of entries filled, starting with the token at startOffset.
     */
    public int getTokenInfo(int startOffset,
                            int[] tokenSizes,
                            String[] tokenClasses,
                            String[] languages,
                            int maxChars) {
        // all of the output arrays must be the same size
        assert (tokenSizes.length == tokenClasses.length);
        assert (tokenClasses.length == languages.length);

        Iterator  it = getIterator(startOffset, true);

        Map      langMap = new HashMap();
        int tokenCount = 0;
        int size = 0;
        final int maxLength = tokenSizes.length;
        // The maxChars check runs before each token, so the last token taken may pass it. Example:
        // with maxChars 10 and sizes 6 and 6, both are taken (0 then 6 pass), and the loop stops
        // at 12.
        while (it.hasNext() && tokenCount < maxLength && size <= maxChars) {
            // Deep iteration may return FakeTokens; they extend Token, so the cast holds.
            Token token = (Token) it.next();
            weblogic.jsp.compiler.ILanguage lang = it.getCurrentLanguage();
            tokenSizes[tokenCount]   = token.getSize();
            tokenClasses[tokenCount] = lang.getTokenClass(token.getType());
            languages[tokenCount]    = getLangStack(it, langMap);
            size += token.getSize();
            ++tokenCount;
        }

        // The first entry is trimmed so it begins at startOffset. Example: a token at 95 of size
        // 10 with startOffset 100 gives 10 - 5 = 5.
        IToken firstToken = getTokenAtOffset(startOffset, true);
        if (firstToken != null) {
            tokenSizes[0] = firstToken.getSize() -
                (startOffset - firstToken.getStartingOffset());
            if (tokenSizes[0] < 0) {
                LOGGER.log(Level.WARNING, "we got a problem here.");
            }
        }
        return tokenCount;
    }

    // Covers the part of a nested-language token that lies outside
    // its nested token stream.
    private static class FakeToken extends Token {

        /**
         * Replaces the size only; type and lexeme come from the shared impl of the whole outer
         * token.
         */
        private int _size;
        FakeToken(TokenImpl impl, int offset,
                  int size) {
            super(impl, offset);
            _size = size;
        }

        /**
         * Lets callers tell a lead or tail piece from a real token.
         */
        public boolean isNestedLanguageMarker() {
            return true;
        }

        public int getSize() {
            return _size;
        }
    }

    /**
     * Depth-first walk over this stream and every nested stream it reaches, yielding nested tokens
     * in place of their outer token, with FakeTokens for the parts of the outer token around them.
     */
    private class DeepIterator implements Iterator {
        /**
         * Stack of streams entered, outermost at index 0.
         */
        private List _tokenStreams     = new ArrayList();
        /**
         * Shallow iterator for each entry in _tokenStreams, same depth.
         */
        private List _iterators        = new ArrayList();
        /**
         * Outer tokens whose nested stream is entered or pending. Inside a nested stream it holds
         * one fewer entry than _iterators; equal sizes mean the top token still awaits diving or
         * its tail FakeToken.
         */
        private List _tokens           = new ArrayList();

        /**
         * Pending FakeToken: BEGIN for the lead of the top token in _tokens, END for its tail,
         * NONE otherwise.
         */
        private int _nextFakeTokenState = 0;
        private static final int NONE  = 0;
        private static final int BEGIN = 1;
        private static final int END   = 2;

        private DeepIterator(int offset) {
            initFromOffset(offset);
        }

        private void initFromOffset(int tokenOffset) {
            ITokenStream ts = TokenStream.this;
            IToken t = null;
            while (true) {
                // At the top level this leaves the stacks empty, so hasNext returns false. At a
                // nested level the parent token is already recorded, so next first yields the lead
                // FakeToken.
                if (tokenOffset < ts.getStartingOffset()) {
                    // the offset lies before the start of the stream
                    _nextFakeTokenState = BEGIN;
                    return;
                }
                // At a nested level the offset is in the parent's tail, so next yields the tail
                // FakeToken. At the top level the stacks stay empty.
                if (tokenOffset >= ts.getStartingOffset() + ts.getSize()) {
                    // the offset lies at or after the end of the stream
                    _nextFakeTokenState = END;
                    return;
                }
                _tokenStreams.add(ts);
                _iterators.add(ts.getIterator(tokenOffset, false));
                t = ts.getTokenAtOffset(tokenOffset, false);
                ts = getNestedLanguageTokens(t);
                if (ts == null) {
                    break;
                } else {
                    // Moves the outer iterator past the nested-language token so the outer walk
                    // resumes after it once the nested stream is done.
                    getCurrentIterator().next();
                    _tokens.add(t);
                }
            }
        }

        public int getCurrentDepth() {
            return _tokenStreams.size() - 1;
        }

        public ILanguage getLanguageAtDepth(int depth) {
            TokenStream ts = (TokenStream) _tokenStreams.get(depth);
            return ts.getLanguage();
        }

        public ILanguage getCurrentLanguage() {
            return getLanguageAtDepth(getCurrentDepth());
        }

        private java.util.Iterator getIteratorAtDepth(int depth) {
            return (java.util.Iterator)  _iterators.get(depth);
        }

        private IToken getTokenAtDepth(int depth) {
            return (IToken) _tokens.get(depth);
        }

        private IToken getCurrentToken() {
            return getTokenAtDepth(_tokens.size() - 1);
        }

        private TokenStream getTokenStreamAtDepth(int depth) {
            return (TokenStream) _tokenStreams.get(depth);
        }

        private java.util.Iterator getCurrentIterator() {
            return (java.util.Iterator) _iterators.get(_iterators.size() - 1);
        }

        public boolean hasNext() {
            // Empty stacks mean the start offset was outside this stream or every stream has been
            // popped.
            if (_iterators.isEmpty()) {
                return false;
            }
            if (_nextFakeTokenState == BEGIN ||
                _nextFakeTokenState == END) {
                return true;
            }

            IToken nestedLanguageMarker = null;
            int iteratorDepth = getCurrentDepth();
            TokenStream ts  = null;
            // Checks iterators from the deepest level outward. An exhausted level compares its
            // stream's end offset with the size of the token recorded one level up, and a depth
            // below zero means nothing remains.
            do {
                java.util.Iterator it = getIteratorAtDepth(iteratorDepth);
                if (it.hasNext()) {
                    return true;
                }
                ts = getTokenStreamAtDepth(iteratorDepth);
                if (--iteratorDepth < 0) {
                    return false;
                }
                nestedLanguageMarker =
                    getTokenAtDepth(iteratorDepth);
            } while (ts.getStartingOffset() + ts.getSize() >=
                     nestedLanguageMarker.getSize());
            return true;
        }

        public Object next() {
            // pop the top parent each time we end the nested stream

            while (!_iterators.isEmpty()) {
                // Handled before the dive check: when BEGIN is set, _tokens and _iterators have
                // equal sizes, so diving first would skip the lead piece.
                if (_nextFakeTokenState == BEGIN) {
                    _nextFakeTokenState = NONE;
                    // Return a FakeToken that spans from the beginning
                    // of the outer token to the beginning of the nested
                    // token stream.
                    IToken currentToken = getCurrentToken();
                    TokenStream nestedTS =
                        getNestedLanguageTokens(currentToken);
                    Token t = (Token)currentToken;
                    return new FakeToken(t.getImpl(),
                                         t.getStartingOffset(),
                                         nestedTS.getStartingOffset() -
                                         t.getStartingOffset());
                }

                // Also precedes the dive check: after a pop that leaves a tail, the parent token
                // is still on _tokens, which makes the sizes equal.
                if (_nextFakeTokenState == END) {
                    _nextFakeTokenState = NONE;
                    // Removing the parent here restores one fewer token than iterators, so the
                    // walk continues in the enclosing stream.
                    IToken outerToken = (IToken)
                        _tokens.remove(_tokens.size() - 1);
                    ITokenStream innerTS =
                        getNestedLanguageTokens(outerToken);
                    Token t = (Token) outerToken;
                    // Return a FakeToken that spans from the end of the
                    // nested token stream to the end of the outer token.
                    //  Ex.  <% FOO %>
                    // the trailing FakeToken would include the end tag.
                    return new FakeToken(t.getImpl(),
                                         innerTS.getStartingOffset() +
                                         innerTS.getSize(),
                                         t.getStartingOffset() +
                                         t.getSize() -
                                         innerTS.getStartingOffset() -
                                         innerTS.getSize());
                }

                if (_tokens.size() == _iterators.size()) {
                    // The current token has a nested stream that has not
                    // been entered yet; dive into it.
                    IToken t = getCurrentToken();
                    TokenStream nestedTS = getNestedLanguageTokens(t);
                    assert (nestedTS != null);
                    // The nested iterator is started from the outer token's starting offset.
                    java.util.Iterator nestedIterator =
                        nestedTS.getIterator(t.getStartingOffset(), false);

                    assert _tokens.size() == _iterators.size();
                    _tokenStreams.add(nestedTS);
                    _iterators.add(nestedIterator);
                    continue;
                }

                java.util.Iterator it = getCurrentIterator();
                if (!it.hasNext()) {
                    // Popping may schedule the parent's tail FakeToken or discard the parent.
                    popNestedTokenStream();
                    continue;
                }

                IToken next = (IToken) it.next();
                TokenStream nestedTS = getNestedLanguageTokens(next);

                // tokens with no nested language are returned directly
                if (nestedTS == null) {
                    return next;
                }
                _tokens.add(next);
                // If the nested stream starts exactly at the token start there is no lead piece,
                // and the next pass dives directly. Example: for "<% FOO %>" with a nested stream
                // covering " FOO ", BEGIN yields "<%" and the pop later yields "%>".
                if (nestedTS.getStartingOffset() > next.getStartingOffset()) {
                    // the part of the token before the nested stream is
                    // returned first as a FakeToken
                    _nextFakeTokenState = BEGIN;
                }
            }

            // Reached only when every level has been popped.
            throw new NoSuchElementException();
        }

        private void popNestedTokenStream() {
            TokenStream innerTS = (TokenStream)
                _tokenStreams.remove(_tokenStreams.size() - 1);
            _iterators.remove(_iterators.size() - 1);
            assert (_iterators.size() == _tokens.size());
            // Popping the outermost stream ends iteration; there is no parent token.
            if (_iterators.isEmpty()) {
                return;
            }
            IToken outerToken = getCurrentToken();
            // Chars of the parent token after the nested stream's end. Example: token 0..9 and
            // nested stream ending at 7 give 2, so END is scheduled.
            int remainingChars = (outerToken.getStartingOffset() +
                                  outerToken.getSize()) -
                (innerTS.getStartingOffset() +
                 innerTS.getSize());
            assert (remainingChars >= 0);
            if (remainingChars > 0) {
                _nextFakeTokenState = END;
            } else {
                // With no tail the parent is dropped at once, keeping one fewer token than
                // iterators.
                _tokens.remove(_tokens.size() - 1);
            }
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns a string representing the stack of Languages currently
     * active for the iterator, outermost first, separated by '.'.
     * Results are cached per current language in <tt>langMap</tt>.
     */
     private String getLangStack(Iterator it, Map langMap) {
        // The cache is keyed by the innermost language only. If one call reaches a language under
        // two different outer stacks, it reuses the first string built.
        ILanguage currentLang = it.getCurrentLanguage();
        if (langMap.get(currentLang) != null) {
            return (String) langMap.get(currentLang);
        }
        StringBuilder sb = new StringBuilder();
        // Example: depths with languages named A and B give "A.B".
        for (int i = 0; i <= it.getCurrentDepth(); ++i) {
            if (i != 0) {
                sb.append('.');
            }
            String tmp = it.getLanguageAtDepth(i).getName();
            sb.append(tmp);
        }
        String ret = sb.toString();
        langMap.put(currentLang, ret);
        return ret;
    }


    //////////////////////////////////////////////////////////////////
    // TL INTERFACE
    //////////////////////////////////////////////////////////////////

    public boolean isReadOnly() {
        return _impl.isReadOnly();
    }

    public IToken getLastToken() {
        // The starting offset is passed so the impl can report the token at its absolute position.
        return _impl.getLastToken(getStartingOffset());
    }

    public void recordIOError(IOException e) {
        // The diagnostic is recorded at offset -1, -1, with the exception text as its only message
        // argument.
        getDiagnosticList().add(-1, -1, "javelin.ioexception",
                                                  new Object[]{e.toString()});
    }

    public TokenImpl createToken(int size, int tokenType, String lexeme, ITokenStream nestedTS) {
        return createTokenImpl(size, tokenType, lexeme, nestedTS);
    }

    public IToken createToken(int tokenType) {
        // A standalone zero-size token at offset 0 with a null lexeme; it is not added to the
        // stream.
        return new Token(createToken(0, tokenType, null),0);
    }

    private TokenImpl createTokenImpl(int tokenSize, int tokenType,
                                      String lexeme, ITokenStream nestedTS) {
       // A nested stream must be a TokenStream, and its impl is stored by reference. The nested
       // token's assertion requires the nested offset plus size to fit within tokenSize.
       if (nestedTS == null) {
           return new TokenImpl(tokenSize, tokenType, lexeme);
       } else {
           return new TokenImpl.NestedLanguageToken(tokenSize, tokenType,
                                                    lexeme,
                                                    ((TokenStream) nestedTS)._impl);
       }
    }

    public void replace(int startingOffset, int replaceLength,
                        List replacementTokens) {
        // startingOffset is absolute and is relativized for the impl.
        _impl.replace(relativize(startingOffset), replaceLength, replacementTokens);
    }

    public String toString() {
        return _impl.toString();
    }

    public void addDiagnostic(String mesgId, Object... mesgArgs) {
        // Attaches the error to the last token, so the stream must hold at least one token; a null
        // last token would fail on the next call.
        IToken last = _impl.getLastToken(getStartingOffset());
        ILineInfo absLineInfo = getAbsoluteLineInfo();

        int startingOffset = last.getStartingOffset();
        int endingOffset = last.getEndingOffset();

        // Line and column are looked up at the absolute start in the absolute line info.
        int startingLine = absLineInfo.getLine(startingOffset);
        int startingColumn = absLineInfo.getColumn(startingOffset);

        String localizedMessage = getLanguage().getDiagnosticResources().localize(mesgId, mesgArgs);

        getDiagnosticList().add(new Diagnostic(localizedMessage,
                                               mesgId,
                                               Diagnostic.Severity.ERROR,   // severity
                                               startingOffset,
                                               endingOffset,
                                               startingLine,
                                               startingColumn));
    }

    /**
     * The offset is used unchanged as the diagnostic start and for the line lookup, so it must be
     * an absolute offset. The end is offset plus the token's size.
     */
    public void addDiagnostic(int offset, TokenImpl ti, String mesgId, Object... mesgArgs) {
        ILineInfo absLineInfo = getAbsoluteLineInfo();

        int startingOffset = offset;
        int endingOffset = offset + ti.getSize();

        int startingLine = absLineInfo.getLine(startingOffset);
        int startingColumn = absLineInfo.getColumn(startingOffset);

        String localizedMessage = getLanguage().getDiagnosticResources().localize(mesgId, mesgArgs);

        getDiagnosticList().add(new Diagnostic(localizedMessage,
                                               mesgId,
                                               Diagnostic.Severity.ERROR,   // severity
                                               startingOffset,
                                               endingOffset,
                                               startingLine,
                                               startingColumn));
    }
    /**
     * Reports an explicit absolute range, with line and column taken from its start.
     */
    public void addDiagnostic2(String mesgId, int startingOffset, int endingOffset, Object... mesgArgs) {
        ILineInfo absLineInfo = getAbsoluteLineInfo();

        int startingLine = absLineInfo.getLine(startingOffset);
        int startingColumn = absLineInfo.getColumn(startingOffset);

        String localizedMessage = getLanguage().getDiagnosticResources().localize(mesgId, mesgArgs);

        getDiagnosticList().add(new Diagnostic(localizedMessage,
                                               mesgId,
                                               Diagnostic.Severity.ERROR,   // severity
                                               startingOffset,
                                               endingOffset,
                                               startingLine,
                                               startingColumn));
    }
}
