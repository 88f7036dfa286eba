/*
 * Runs the HTML lexer over a caller's char range and turns its tokens into calls on an
 * IHtmlParser.Callback. parse passes the buffer through ReaderImpl to HtmlScanner. Each token the
 * scanner produces goes to TokenContext.addNextToken, which wraps it as a Token and hands it to
 * HtmlEventParser. That parser's events reach EventHandler, which updates the open-tag stack, the
 * current attribute and the start-tag flag before forwarding ClientToken wrappers to the callback.
 * setCallback must run before parse, because it builds the scanner, the event parser and the
 * per-parse state.
 */
package weblogic.jsp.internal.html;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Set;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.html.IHtmlParser;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.parserruntime.Symbol;

/**
 * A Javelin HTML parser that builds on top of the existing one.
 */
public class ClientHtmlParser implements IHtmlParser {
  private IHtmlParser.Callback _callback;
  private HtmlScanner _scanner;
  private char[] _rgch;
  private int _offset;
  private int _len;
  private int _ichCur;
  private ArrayList _vctTags;
  private String _strAttribute;
  private boolean _fInStartTag;
  private HtmlEventParser _eventParser;
  /**
   * setCallback replaces this reader, and the scanner reads from whichever instance was current
   * when setCallback built it.
   */
  ReaderImpl _reader = new ReaderImpl();

  /**
   * A Javelin token wrapper, that implements IHtmlToken for the client.
   */
  class ClientToken implements IHtmlParser.IHtmlToken {
    IToken _tk;

    ClientToken(IToken tk) {
      _tk = tk;
    }

    public int getEnd() {
      return _tk.getEndingOffset();
    }

    public int getStart() {
      return _tk.getStartingOffset();
    }

    public String getText() {
      return _tk.getLexeme();
    }
  }

  /**
   * Glues the javelin Html parser events to the custom ClientHtmlParser
   * Callback interface.
   */
  class EventHandler implements HtmlEventHandler {

    public void onText(IToken tk) {
      _callback.onText(new ClientToken(tk));
    }

    public boolean closeTagAtDescendent(Set setTagNames, IToken tk) {
      return false;
    }

    public void onStartTagBegin(String strTagName, IToken tk) {
      // Pushes the tag name so topTag can report nesting; onEndTag pops it.
      _vctTags.add(strTagName);
      _fInStartTag = true;
      _callback.onStartTagBegin(strTagName, new ClientToken(tk));
    }

    public void onBeginAttribute(String strAttribute, IToken tk) {
      _strAttribute = strAttribute;
      _callback.onBeginAttribute(strAttribute, new ClientToken(tk));
    }

    public void onEndAttribute(IToken tk, boolean fBefore) {
      _strAttribute = null;
      _callback.onEndAttribute();
    }

    public void onStartTagEnd(IToken tk, boolean fEmpty) {
      _fInStartTag = false;
      _callback.onStartTagEnd(new ClientToken(tk));
      // A self-closing tag gets a synthetic end-tag event for the tag it just pushed; passing
      // fBefore as true makes onEndTag hand the callback a null token.
      if (fEmpty)
        onEndTag((String) _vctTags.get(_vctTags.size() - 1), null, true);
    }

    public void onEndTag(String strTagName, IToken tk, boolean fBefore) {
      // Pops the innermost open tag without comparing strTagName, relying on the event parser to
      // pair each end tag with its start tag.
      _vctTags.remove(_vctTags.size() - 1);

      _callback.onEndTag(strTagName, fBefore ? null : new ClientToken(tk));
    }

    public void onUnmatchedEndTag(IToken tk) {
      // An end tag with no matching open tag reaches the callback as plain text.
      _callback.onText(new ClientToken(tk));
    }

    public void onBeginComment(IToken tk) {
      _callback.onBeginComment(new ClientToken(tk));
    }

    public void onEndComment(IToken tk) {
      _callback.onEndComment(new ClientToken(tk));
    }

    public boolean inStartTag() {
      return isInStartTag();
    }

    public boolean inAttribute() {
      return currentAttribute() != null;
    }

    public String topTag(int i) {
      return ClientHtmlParser.this.topTag(i);
    }
  }

  /**
   * IToken implementation backed by the 'fake' scanner input data.
   */
  class Token implements IToken {
    int _start;

    int _size;

    int _type;

    String _lexeme;

    public Token(int type, int start, int size, String lexeme) {
      super();
      this._type = type;
      this._start = start;
      this._size = size;
      this._lexeme = lexeme;
    }

    public String getText() {
      // Reads from the buffer of the current parse, so the text stays correct only until the next
      // parse call replaces _rgch and _offset.
      return new String(_rgch, _offset + _start, _size);
    }

    public boolean isOutOfDate() {
      return false;
    }

    public int getType() {
      return _type;
    }

    public int getStartingOffset() {
      // Offsets are relative to the start of the parsed range: with offset 100, the first token
      // starts at 0, not 100.
      return _start;
    }

    public int getEndingOffset() {
      return _start + _size;
    }

    public int getSize() {
      return _size;
    }

    public String getLexeme() {
      return _lexeme;
    }

    public ITokenStream getNestedLanguageTokens() {
      return null;
    }

    public boolean isNestedLanguageMarker() {
      return false;
    }
  }

  /**
   * Token consumer for the existing HTML lexer, which passes off tokens to the
   * HtmlEventParser for processing.
   * 
   */
  class TokenContext implements IAnalyzer.ITokenStreamBuilder {
    public IToken addNextToken(int type, int size) {
      IToken ret = new Token(type, _ichCur, size, new String(_rgch,
        _offset + _ichCur, size));
      // Tokens are laid end to end from the running position _ichCur: sizes 4 then 3 give tokens
      // at 0 and 4 and leave _ichCur at 7.
      _ichCur += size;

      // Events fire at once, so callbacks run from inside the scanner's next_token call.
      _eventParser.processToken(ret);

      return ret;
    }

    public void addDiagnostic(String msgId, IToken token, Object[] args,
      Diagnostic.Severity severity) {
      // ignore all diagnostics while lexing and parsing for client-side
    }

    public ITokenStream getTokenStream() {
      throw new UnsupportedOperationException();
    }
    
    public IAnalyzer.IIncLexAlgorithm getDefaultIncLexer() {
      throw new UnsupportedOperationException();
    }
  }

  public void setCallback(IHtmlParser.Callback callback) {
    _callback = callback;
    _vctTags = new ArrayList();
    _strAttribute = null;
    _fInStartTag = false;
    _eventParser = new HtmlEventParser();
    _eventParser.setEventHandler(new EventHandler());
    _reader = new ReaderImpl();
    _scanner = new HtmlScanner(_reader, new TokenContext());
  }

  public void parse(char[] rgch, int offset, int len) {
    // An empty range returns before any state is touched, so the reader keeps the previous buffer.
    if (len == 0)
      return;

    _reader.setBuffer(rgch, offset, len);

    _rgch = rgch;
    _offset = offset;
    _len = len;
    // Resetting _ichCur makes token offsets start again at zero on each parse call.
    _ichCur = 0;

    try {
      for (Symbol sym;; ) {
        sym = _scanner.next_token();
        switch (sym.sym) {
        // Symbol 0 is the scanner's end-of-input symbol; every other symbol is skipped because its
        // work already happened in addNextToken.
        case 0:
          return;
        default:
          break;
        }
      }
    } catch (IOException e) {
      // An IOException is printed and parsing stops, so the callback receives no further events
      // for this range.
      e.printStackTrace();
    }

  }

  public String currentAttribute() {
    return _strAttribute;
  }

  public String topTag(int i) {
    // i counts outward from the innermost tag: 0 is the most recently opened tag and 1 is its
    // parent. An index outside the stack returns null.
    if (i < 0 || i >= _vctTags.size())
      return null;

    return (String) _vctTags.get(_vctTags.size() - 1 - i);
  }

  public boolean isInStartTag() {
    return _fInStartTag;
  }

  public static class ReaderImpl extends Reader {
    Reader _reader;

    public void setBuffer(char[] rgch, int offset, int len) {
      _reader = new CharArrayReader(rgch, offset, len);
    }

      public void close() throws IOException {
    }

    public int read(char[] cbuf, int offset, int len) throws IOException {
      // Delegates to the CharArrayReader created by setBuffer, which returns -1 once the range is
      // used up.
      int result = _reader.read(cbuf, offset, len);
      return result;
    }
  }
}
