/*
 * Pairs a shared TokenImpl, which holds size, type and lexeme, with an absolute starting offset,
 * so the same token data can be reported at its position in the whole buffer. The ending offset is
 * start plus size, and a nested language's stream is placed by adding its offset inside the token
 * to this start.
 */
package weblogic.jsp.internal.tokens;

import weblogic.jsp.compiler.IToken;

public class Token implements IToken {

    private final TokenImpl _impl;
    private final int       _absOffset;

    /**
     * The impl is required because every accessor other than the offset delegates to it.
     */
    Token(TokenImpl iImpl, int iAbsOffset) {
        if (iImpl==null) {
            throw new IllegalArgumentException("impl cannot be null");
        }
        _impl      = iImpl;
        _absOffset = iAbsOffset;
    }

    /* IToken implementation */

    public int getSize() {
        return _impl.getSize();
    }

    public int getType() {
        return _impl.getType();
    }

    public int getStartingOffset() {
        return _absOffset;
    }

    public int getEndingOffset() {
        return getStartingOffset() + getSize();
    }

    public String getLexeme() {
        return _impl.getLexeme();
    }

    /** Returns null if no nested language */
    TokenStream getNestedLanguageTokens(TokenStream myTokenStream)  {
        TokenStreamImpl nestedStreamImpl = _impl.getNestedStreamImpl();
        if (nestedStreamImpl == null) {
            return null;
        }
        // Example: a token at absolute offset 40 whose nested stream begins 2 chars into it yields
        // a stream starting at 42, sharing the parent's absolute line info.
        return new TokenStream(nestedStreamImpl,
                               myTokenStream.getAbsoluteLineInfo(),
                               getStartingOffset() +
                               nestedStreamImpl.getOffsetInToken());
    }

    public boolean isNestedLanguageMarker() {
        return false;
    }

    TokenImpl getImpl() {
        return _impl;
    }

    /* Object overrides */

    public String toString() {
        return "offset = " + getStartingOffset() + " " +
            "size = " + getSize() + " " +
            "type = " +  getType() + " " +
            "lexeme = '" + getLexeme() + "'";
    }
}
