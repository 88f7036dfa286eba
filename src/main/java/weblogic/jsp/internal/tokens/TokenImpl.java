package weblogic.jsp.internal.tokens;

/**
 * Immutable leaf of the token tree: size, type and lexeme never change, and every tree mutator is
 * a no-op or throws.
 */
public class TokenImpl implements ITreeNode {

    private final int       _size;
    private final int       _type;
    private final String    _lexeme;

    TokenImpl(int iSize, int iType, String iLexeme) {
        _size   = iSize;
        _type   = iType;
        _lexeme = iLexeme;
    }

    public String getLexeme() {
        return _lexeme;
    }

    public int getType() {
        return _type;
    }

    public int getSize() {
        return _size;
    }

    // never permit children of this node
    // so return itself so that we have a
    // sentinel value in the ITreeNode
    public ITreeNode getLeft() {
        // Returning itself rather than null lets tree walkers stop on isNil() without a null
        // check.
        return this;
    }

    public ITreeNode getRight() {
        return this;
    }

    // never permit tree operations so
    // return value is not relevant
    public boolean getColor() {
        return true;
    }

    // modifications to this node must not be performed
    public void setColor(boolean b) {}
    public boolean isReadOnly() {
        return true;
    }
    public void setReadOnly() {}
    public boolean isNil() { return true; }

    /**
     * Structural changes throw, unlike colour and size changes, which are silently ignored.
     */
    public void setRight(ITreeNode newNode) {
        throw new UnsupportedOperationException();
    }
    public void setLeft(ITreeNode newNode) {
        throw new UnsupportedOperationException();
    }

    public void setSize(int i) {}

    public String toString() {
        return "size = " + _size + " " +
            "type = " +  _type + " " +
            "lexeme = " + _lexeme;
    }

    /** returns null if there is no language nested in this token */
    public TokenStream getNestedLanguageTokens(int tokenOffset) {
        return null;
    }

    TokenStreamImpl getNestedStreamImpl() {
        return null;
    }

    // token that delegates to the token stream impl
    // used for nested language token.
    static class NestedLanguageToken extends TokenImpl {
        /**
         * The nested stream must fit inside this token: its offset in the token plus its size may
         * not exceed the token size.
         */
        private final TokenStreamImpl _ts;

        NestedLanguageToken(int size, int type, String lexeme,
                            TokenStreamImpl ts) {
            super(size, type, lexeme);
            _ts = ts;
            assert ((ts.getOffsetInToken() + ts.getSize()) <= size);
        }

        TokenStreamImpl getNestedStreamImpl() {
            return _ts;
        }
    }
}
