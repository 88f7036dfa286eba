/*
 * Reads the whole reader on the first call to next_token, then returns one token per call until
 * the text runs out. Each token is handed to the builder with its type and length and is then
 * wrapped in a Symbol. A mode picks the rules: plain text, inside a start tag, inside a quoted
 * value left open, or inside a comment; start tags, quotes, tag closes and comment markers switch
 * it. The saved state holds only mode, quote and the after-'=' flag, not the text or the position.
 */
package weblogic.jsp.internal.html;

import java.io.IOException;
import java.io.Reader;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.parserruntime.Symbol;

/**
 * Splits HTML into the tokens HtmlEventParser reads, handing each to the token stream builder as
 * it is found. Its state (inside a start tag, a quoted attribute value or a comment) can be saved
 * and restored, so that HTML cut into pieces by the page elements of a JSP page lexes as one text.
 */
public class HtmlScanner
{
  /**
   * Token types handed to the builder and to Symbol; EOF is returned without a builder token.
   */
  static final int EOF = 0;
  static final int TEXT = 1;
  static final int COMMENT_TEXT = 3;
  static final int DECLARATION = 4;
  static final int ATTR_VALUE = 5;
  static final int TAG_WHITESPACE = 6;
  static final int ATTR_VALUE_PART = 7;
  static final int START_TAG = 10;
  static final int TAG_CLOSE = 11;
  static final int EMPTY_TAG_CLOSE = 12;
  static final int TAG_OTHER = 13;
  static final int END_TAG = 14;
  static final int ATTR_NAME = 20;
  static final int COMMENT_BEGIN = 41;
  static final int COMMENT_END = 42;

  private static final int MODE_TEXT = 0;
  private static final int MODE_TAG = 1;
  private static final int MODE_VALUE = 2;
  private static final int MODE_COMMENT = 3;

  /** Where the scanner stands between two pieces of text. */
  public static final class State
  {
    final int _mode;
    final char _quote;
    final boolean _afterEquals;

    State(int mode, char quote, boolean afterEquals)
    {
      _mode = mode;
      _quote = quote;
      _afterEquals = afterEquals;
    }
  }

  private final IAnalyzer.ITokenStreamBuilder _builder;
  private final Reader _reader;
  private String _text;
  private int _pos;
  private int _mode = MODE_TEXT;
  private char _quote;
  private boolean _afterEquals;

  public HtmlScanner(Reader reader, IAnalyzer.ITokenStreamBuilder builder)
  {
    _reader = reader;
    _builder = builder;
  }

  public State getState()
  {
    return new State(_mode, _quote, _afterEquals);
  }

  public void setState(State state)
  {
    // A null state leaves the current one unchanged.
    if (state != null) {
      _mode = state._mode;
      _quote = state._quote;
      _afterEquals = state._afterEquals;
    }
  }

  private void read() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[4096];
    for (int n; (n = _reader.read(buf)) != -1; ) {
      sb.append(buf, 0, n);
    }
    _text = sb.toString();
  }

  public Symbol next_token() throws IOException
  {
    if (_text == null) {
      read();
    }
    String s = _text;
    int n = s.length();
    // At the end of the text each call returns a new EOF symbol and adds no token.
    if (_pos >= n) {
      return new Symbol(EOF);
    }
    int start = _pos;
    int i = _pos;
    int type;
    switch (_mode) {
      case MODE_COMMENT: {
        if (s.startsWith("-->", i)) {
          i += 3;
          type = COMMENT_END;
          _mode = MODE_TEXT;
        } else {
          int end = s.indexOf("-->", i);
          i = end < 0 ? n : end;
          type = COMMENT_TEXT;
        }
        break;
      }
      case MODE_VALUE: {
        // A quoted value left open in an earlier piece: up to and including the matching quote it
        // is ATTR_VALUE and the tag resumes. With no quote in this text, all of it is
        // ATTR_VALUE_PART and the mode stays.
        int end = s.indexOf(_quote, i);
        if (end < 0) {
          i = n;
          type = ATTR_VALUE_PART;
        } else {
          i = end + 1;
          type = ATTR_VALUE;
          _mode = MODE_TAG;
          _afterEquals = false;
        }
        break;
      }
      case MODE_TAG: {
        char c = s.charAt(i);
        if (Character.isWhitespace(c)) {
          while (i < n && Character.isWhitespace(s.charAt(i))) i++;
          type = TAG_WHITESPACE;
        } else if (s.startsWith("/>", i)) {
          i += 2;
          type = EMPTY_TAG_CLOSE;
          _mode = MODE_TEXT;
          _afterEquals = false;
        } else if (c == '>') {
          i++;
          type = TAG_CLOSE;
          _mode = MODE_TEXT;
          _afterEquals = false;
        } else if (c == '"' || c == '\'') {
          // A quoted value closed in this text is one ATTR_VALUE with both quotes. When it is
          // unclosed, the rest is ATTR_VALUE_PART and its quote is kept for the next piece.
          int end = s.indexOf(c, i + 1);
          if (end < 0) {
            i = n;
            type = ATTR_VALUE_PART;
            _mode = MODE_VALUE;
            _quote = c;
          } else {
            i = end + 1;
            type = ATTR_VALUE;
            _afterEquals = false;
          }
        } else if (_afterEquals) {
          while (i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '>') i++;
          // After an '=', an unquoted value runs to whitespace or '>', so in <a href=x> it is "x".
          type = ATTR_VALUE;
          _afterEquals = false;
        } else if (isNameChar(c)) {
          while (i < n && isNameChar(s.charAt(i))) i++;
          int j = i;
          while (j < n && Character.isWhitespace(s.charAt(j))) j++;
          // A name followed, after optional whitespace, by '=' takes the '=' and the whitespace
          // after it. So "href = " is one ATTR_NAME and the next token is read as a value.
          if (j < n && s.charAt(j) == '=') {
            i = j + 1;
            while (i < n && Character.isWhitespace(s.charAt(i))) i++;
            _afterEquals = true;
          }
          type = ATTR_NAME;
        } else {
          i++;
          type = TAG_OTHER;
        }
        break;
      }
      default: {
        if (s.startsWith("<!--", i)) {
          i += 4;
          type = COMMENT_BEGIN;
          _mode = MODE_COMMENT;
        } else if (s.startsWith("</", i) && i + 2 < n && isNameChar(s.charAt(i + 2))) {
          int end = s.indexOf('>', i);
          int lt = s.indexOf('<', i + 2);
          // An end tag runs through its '>'. If a '<' comes first, it stops before that '<'; if
          // there is no '>' and no later '<', it runs to the end. "</a <b>" gives "</a " and
          // leaves "<b>".
          i = end < 0 || (lt >= 0 && lt < end) ? (lt >= 0 ? lt : n) : end + 1;
          type = END_TAG;
        } else if (s.charAt(i) == '<' && i + 1 < n && Character.isLetter(s.charAt(i + 1))) {
          i++;
          while (i < n && isNameChar(s.charAt(i))) i++;
          type = START_TAG;
          _mode = MODE_TAG;
          _afterEquals = false;
        } else if (s.startsWith("<!", i) || s.startsWith("<?", i)) {
          int end = s.indexOf('>', i);
          i = end < 0 ? n : end + 1;
          type = DECLARATION;
        } else {
          // The search starts after i, so a '<' that begins no tag, as in "a < b", is taken into
          // the text; text ends before the next '<'.
          int lt = s.indexOf('<', i + 1);
          i = lt < 0 ? n : lt;
          type = TEXT;
        }
        break;
      }
    }
    _pos = i;
    IToken token = _builder.addNextToken(type, i - start);
    return new Symbol(type, token);
  }

  private static boolean isNameChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':' || c == '.';
  }
}
