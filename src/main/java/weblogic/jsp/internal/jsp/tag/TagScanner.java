package weblogic.jsp.internal.jsp.tag;

import java.io.IOException;
import java.io.Reader;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.parserruntime.Scanner;
import weblogic.jsp.parserruntime.Symbol;

/**
 * Splits the inside of a tag (name and attributes) into the terminals of TagParser; the symbol
 * number is the token type: 2 name, 3 whitespace, 4 '=' (with the whitespace around it),
 * 5 quoted or plain value, 6 request-time value ("&lt;%= ... %&gt;" quoted; "%= ... %" in a JSP
 * document), 7 value whose closing quote is missing. Whitespace before the name is kept in the
 * token stream but not handed to the parser.
 */
public class TagScanner implements Scanner
{
  static final int EOF = 0;
  static final int NAME = 2;
  static final int SPACE = 3;
  static final int EQ = 4;
  static final int VALUE = 5;
  static final int EXPR = 6;
  static final int UNTERM = 7;

  private final Reader _reader;
  private final IAnalyzer.ITokenStreamBuilder _builder;
  private final boolean _xml;
  private final boolean _backCompat;
  private String _text;
  private int _pos;
  private boolean _afterEq;

  public TagScanner(Reader reader, IAnalyzer.ITokenStreamBuilder builder, boolean xml, boolean backCompat)
  {
    _reader = reader;
    _builder = builder;
    _xml = xml;
    _backCompat = backCompat;
  }

  public boolean isXML()
  {
    return _xml;
  }

  private void read() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[1024];
    for (int n; (n = _reader.read(buf)) != -1; ) {
      sb.append(buf, 0, n);
    }
    _text = sb.toString();
  }

  public Symbol next_token() throws IOException
  {
    // The whole input is read on the first call. Leading whitespace becomes a token here, but no
    // symbol is returned for it.
    if (_text == null) {
      read();
      int i = 0;
      while (i < _text.length() && Character.isWhitespace(_text.charAt(i))) i++;
      if (i > 0) {
        _builder.addNextToken(SPACE, i);
        _pos = i;
      }
    }
    String s = _text;
    int n = s.length();
    // EOF is returned again on every later call.
    if (_pos >= n) {
      return new Symbol(EOF);
    }
    int start = _pos;
    int i = _pos;
    int type;
    char c = s.charAt(i);
    if (Character.isWhitespace(c)) {
      while (i < n && Character.isWhitespace(s.charAt(i))) i++;
      // Whitespace before '=' is folded into the EQ token, so "a = b" gives NAME, EQ, VALUE.
      if (i < n && s.charAt(i) == '=' && !_afterEq) {
        i = afterEquals(i);
        type = EQ;
      } else {
        type = SPACE;
      }
    } else if (c == '=' && !_afterEq) {
      // While a value is awaited, '=' is no operator and starts a plain value.
      i = afterEquals(i);
      type = EQ;
    } else if (_afterEq && (c == '"' || c == '\'')) {
      // The quoted value ends at its closing quote, or runs to the end as UNTERM when there is
      // none.
      int close = closingQuote(i);
      if (close < 0) {
        i = n;
        type = UNTERM;
      } else {
        i = close + 1;
        String v = s.substring(start, i);
        // EXPR only when the whole quoted value is one request-time expression. The length check
        // keeps its opening and closing parts from overlapping.
        String open = _xml ? c + "%=" : c + "<%=";
        String end = _xml ? "%" + c : "%>" + c;
        type = v.startsWith(open) && v.endsWith(end) && v.length() >= open.length() + end.length()
          ? EXPR : VALUE;
      }
      // A quoted value ends the wait for a value, even when unterminated.
      _afterEq = false;
    } else if (_afterEq) {
      while (i < n && !Character.isWhitespace(s.charAt(i))) i++;
      // An unquoted value runs to the next whitespace, so it may hold quotes and '='.
      type = VALUE;
      _afterEq = false;
    } else {
      while (i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '='
             && s.charAt(i) != '"' && s.charAt(i) != '\'') i++;
      // A quote outside a value becomes a one-character NAME, so scanning always moves on.
      if (i == start) {
        i++;
      }
      type = NAME;
    }
    _pos = i;
    IToken token = _builder.addNextToken(type, i - start);
    return new Symbol(type, token);
  }

  private int afterEquals(int i)
  {
    i++;
    while (i < _text.length() && Character.isWhitespace(_text.charAt(i))) i++;
    // After EQ, the next token is read as a value.
    _afterEq = true;
    return i;
  }

  /** The index of the quote closing the value opened at i, or -1; a request-time expression and backslash escapes are skipped. */
  private int closingQuote(int i)
  {
    char q = _text.charAt(i);
    int n = _text.length();
    int j = i + 1;
    String rtOpen = _xml ? "%=" : "<%=";
    String rtClose = _xml ? "%" + q : "%>";
    // A request-time expression at the start is skipped whole, so quotes inside it don't close the
    // value. If its end is missing, scanning goes on as for plain text.
    if (_text.startsWith(rtOpen, j)) {
      int close = _text.indexOf(rtClose, j + rtOpen.length());
      if (close >= 0) {
        j = close + (_xml ? 1 : 2);
      }
    }
    while (j < n) {
      char c = _text.charAt(j);
      // A backslash skips the next character, so an escaped quote doesn't close the value. A
      // backslash at the very end counts as an ordinary character.
      if (c == '\\' && j + 1 < n) {
        j += 2;
      } else if (c == q) {
        return j;
      } else {
        j++;
      }
    }
    return -1;
  }
}
