package weblogic.jsp.languages.lang;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.text.StringTextBuffer;
import weblogic.jsp.internal.tokens.TokenStream;
import weblogic.jsp.languages.IAnalyzer;

public class SimpleTokenStreamBuilder implements IAnalyzer.ITokenStreamBuilder {

    protected ITokenStream _ts;

    public SimpleTokenStreamBuilder(ITokenStream tokens) {
	_ts = tokens;
    }

    /**
     * Tokens are appended later with addNextToken, each lexeme cut from this string buffer.
     */
    public SimpleTokenStreamBuilder(ILanguage language, String str) {
	_ts = new TokenStream( language, new StringTextBuffer(str) );
    }

    @Override
    public void addDiagnostic(
	String msgId,
	IToken token,
	Object[] args,
	Diagnostic.Severity severity)
    {
	// The diagnostic spans the whole token, from its starting to its ending offset.
	_ts.getDiagnosticList().add(
	    token.getStartingOffset(),
	    token.getEndingOffset(),
	    msgId,
	    args,
	    severity);
    }


   @Override
   public IToken addNextToken( int type, int size )
   {
     // The next token starts right after the text already covered by the stream, so tokens must be
     // added in source order with no gaps. The text buffer is read from its own start, so the
     // offset into it is the size covered so far (the stream's starting offset is absolute).
     int start = _ts.getSize();
     String strLexeme = _ts.getTextBuffer().getText( start, size );
     return _ts.appendAndGet( size, type, strLexeme );
   }


    @Override
    public ITokenStream getTokenStream() {
	return _ts;
    }
    @Override
    public IAnalyzer.IIncLexAlgorithm getDefaultIncLexer() {
	// Returning null means no incremental lexer is offered for this builder.
	return null;
    }
    
}
