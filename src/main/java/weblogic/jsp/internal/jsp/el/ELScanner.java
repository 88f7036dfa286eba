/*
 * Turns an EL expression read from a reader into parser symbols. The whole input is read on the
 * first call; each call to next_token then registers one or more tokens with the builder and
 * returns one symbol. Every character ends up in some registered token, since each branch consumes
 * at least one character. Whitespace runs are registered but never returned, "${" and "#{" come
 * out as two symbols across two calls, and _afterDot turns the identifier after a dot into a
 * property name.
 */
package weblogic.jsp.internal.jsp.el;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.parserruntime.Scanner;
import weblogic.jsp.parserruntime.Symbol;

/**
 * Splits an EL expression ("${...}" or "#{...}") into the terminals of ELParser; the symbol
 * number is the token type. Whitespace stays in the token stream (type 36) but is not handed to
 * the parser. An identifier right after '.' is a property name, handed on as a name node.
 */
public class ELScanner implements Scanner
{
  /**
   * These values double as the parser's terminal numbers and the token stream's types, so they
   * must keep matching the parser.
   */
  static final int EOF = 0, DOLLAR = 2, LBRACE = 3, RBRACE = 4, COLON = 5, LPAREN = 6, RPAREN = 7,
    COMMA = 8, QUESTION = 9, OR = 10, AND = 11, EQ = 12, NE = 13, LT = 14, GT = 15, LE = 16, GE = 17,
    PLUS = 18, MINUS = 19, TIMES = 20, DIV = 21, MOD = 22, NOT = 23, EMPTY = 24, DOT = 25,
    LBRACKET = 26, RBRACKET = 27, NAME = 28, KEYWORD = 29, INTEGER = 30, FLOAT = 31, BOOLEAN = 32,
    STRING = 33, NULL = 34, PROPERTY = 35, WHITESPACE = 36, BAD = 37;

  /**
   * Words that are operators or literals rather than names; they are not looked up after a dot.
   */
  private static final Map<String, Integer> WORDS = new HashMap<String, Integer>();
  static {
    WORDS.put("and", AND);
    WORDS.put("or", OR);
    WORDS.put("not", NOT);
    WORDS.put("eq", EQ);
    WORDS.put("ne", NE);
    WORDS.put("lt", LT);
    WORDS.put("gt", GT);
    WORDS.put("le", LE);
    WORDS.put("ge", GE);
    WORDS.put("div", DIV);
    WORDS.put("mod", MOD);
    WORDS.put("empty", EMPTY);
    WORDS.put("true", BOOLEAN);
    WORDS.put("false", BOOLEAN);
    WORDS.put("null", NULL);
    WORDS.put("instanceof", KEYWORD);
  }
  /**
   * Two-character operators come first, so "a<=b" yields LE instead of LT followed by a stray '='.
   * A single '&', '|' or '=' matches nothing and becomes BAD.
   */
  private static final String[] OPS = { "&&", "||", "==", "!=", "<=", ">=", "${", "#{",
    "{", "}", ":", "(", ")", ",", "?", "<", ">", "+", "-", "*", "/", "%", "!", ".", "[", "]" };
  /**
   * Parallel to OPS, index for index.
   */
  private static final int[] OP_TYPES = { AND, OR, EQ, NE, LE, GE, DOLLAR, DOLLAR,
    LBRACE, RBRACE, COLON, LPAREN, RPAREN, COMMA, QUESTION, LT, GT, PLUS, MINUS, TIMES, DIV, MOD,
    NOT, DOT, LBRACKET, RBRACKET };

  private final Reader _reader;
  private final IAnalyzer.ITokenStreamBuilder _builder;
  private String _text;
  private int _pos;
  private boolean _afterDot;
  /**
   * The LBRACE symbol of "${" or "#{", returned by the following call.
   */
  private Symbol _pending;

  public ELScanner(Reader reader, IAnalyzer.ITokenStreamBuilder builder)
  {
    _reader = reader;
    _builder = builder;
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
    if (_text == null) {
      read();
    }
    // The pending symbol's characters are already consumed and registered, so it is returned
    // before any scanning.
    if (_pending != null) {
      Symbol p = _pending;
      _pending = null;
      return p;
    }
    String s = _text;
    int n = s.length();
    // The inner loop eats the whole run, so each run of whitespace becomes a single WHITESPACE
    // token.
    while (_pos < n && Character.isWhitespace(s.charAt(_pos))) {
      int st = _pos;
      while (_pos < n && Character.isWhitespace(s.charAt(_pos))) _pos++;
      _builder.addNextToken(WHITESPACE, _pos - st);
    }
    if (_pos >= n) {
      // Returned again on every later call once the input is used up.
      return new Symbol(EOF);
    }
    int start = _pos;
    int i = _pos;
    char c = s.charAt(i);
    int type;
    if (s.startsWith("${", i) || s.startsWith("#{", i)) {
      // "${" is two terminals to the parser, '$' and '{', each a token of its own
      IToken t1 = _builder.addNextToken(DOLLAR, 1);
      IToken t2 = _builder.addNextToken(LBRACE, 1);
      _pos = i + 2;
      Symbol brace = new Symbol(LBRACE, (Object) t2.getLexeme());
      brace.first = brace.last = t2;
      _pending = brace;
      Symbol dollar = new Symbol(DOLLAR, (Object) t1.getLexeme());
      dollar.first = dollar.last = t1;
      _afterDot = false;
      return dollar;
    } else if (c == '"' || c == '\'') {
      i++;
      while (i < n && s.charAt(i) != c) {
        // A backslash skips the next character, so in 'a\'b' the escaped quote does not end the
        // string.
        i += s.charAt(i) == '\\' && i + 1 < n ? 2 : 1;
      }
      // An unterminated string runs to the end of the input without passing it.
      i = Math.min(i + 1, n);
      type = STRING;
    } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)) && !_afterDot)) {
      boolean isFloat = false;
      while (i < n && Character.isDigit(s.charAt(i))) i++;
      // "1.5" and "1.+2" read as FLOAT, but in "1.x" the dot is left alone, giving INTEGER "1",
      // then DOT, then property x.
      if (i < n && s.charAt(i) == '.' && (i + 1 >= n || Character.isDigit(s.charAt(i + 1)) || !Character.isJavaIdentifierStart(s.charAt(i + 1)))) {
        isFloat = true;
        i++;
        while (i < n && Character.isDigit(s.charAt(i))) i++;
      }
      // An exponent is taken only when a digit follows: "2E-3" is FLOAT, while "1e" yields INTEGER
      // "1" and then NAME "e".
      if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
        int j = i + 1;
        if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) j++;
        if (j < n && Character.isDigit(s.charAt(j))) {
          isFloat = true;
          i = j;
          while (i < n && Character.isDigit(s.charAt(i))) i++;
        }
      }
      type = isFloat ? FLOAT : INTEGER;
    } else if (Character.isJavaIdentifierStart(c)) {
      while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) i++;
      String word = s.substring(start, i);
      Integer w = WORDS.get(word);
      // After a dot, even a keyword is a property, so "a.empty" names a property called empty.
      type = _afterDot ? PROPERTY : (w != null ? w : NAME);
    } else {
      type = BAD;
      for (int k = 0; k < OPS.length; k++) {
        if (s.startsWith(OPS[k], i)) {
          type = OP_TYPES[k];
          i += OPS[k].length();
          break;
        }
      }
      // An unknown character becomes a one-character BAD token, so scanning always moves forward.
      if (type == BAD) {
        i++;
      }
    }
    _pos = i;
    _afterDot = type == DOT;
    IToken token = _builder.addNextToken(type, i - start);
    Object value = token.getLexeme();
    // Property symbols carry a Name node spanning the token; every other symbol carries the
    // lexeme.
    if (type == PROPERTY) {
      ELNode.Name name = new ELNode.Name(ELNode.Name.DOTSUFFIX, token.getLexeme());
      name.setFirstToken(token);
      name.setLastToken(token);
      value = name;
    }
    Symbol sym = new Symbol(type, value);
    sym.first = token;
    sym.last = token;
    return sym;
  }
}
