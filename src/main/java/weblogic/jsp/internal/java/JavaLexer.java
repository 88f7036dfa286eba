/*
 * Lexing runs once: lex fills the token stream on its first call, and later calls, including those
 * through getTokenStream and incLex, return the same stream. At each position the first matching
 * rule wins, in a fixed order: whitespace, comments, quoted literals, numbers, identifiers or
 * keywords, then operators. Each token's length is the number of characters its rule consumed.
 */
package weblogic.jsp.internal.java;

import java.util.HashMap;
import java.util.Map;

import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.Javelin;
import weblogic.jsp.internal.text.StringTextBuffer;
import weblogic.jsp.internal.tokens.TokenStream;

/**
 * Splits Java source into tokens of the types JavaLanguage classifies: whitespace, comments
 * (javadoc apart, as it nests a language), literals, identifiers, keywords and operators. Every
 * character lands in a token; an unterminated comment or literal ends at the end of the text.
 */
public class JavaLexer
{
  static final int ERROR = 1;
  static final int IDENTIFIER = 12;
  static final int NUMBER = 94;
  static final int STRING = 98;
  static final int JAVADOC = 103;
  static final int WHITESPACE = 105;
  static final int LINE_COMMENT = 106;
  static final int BLOCK_COMMENT = 107;

  /**
   * Includes the literals true, false and null, so they get keyword types rather than IDENTIFIER.
   * Each entry pairs with KEYWORD_TYPES by index, so the two arrays must keep the same length and
   * order.
   */
  private static final String[] KEYWORDS = {
    "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char",
    "class", "const", "continue", "default", "do", "double", "else", "enum",
    "extends", "final", "finally", "float", "for", "goto", "if", "implements",
    "import", "instanceof", "int", "interface", "long", "native", "new", "package",
    "private", "protected", "public", "return", "short", "static", "strictfp", "super",
    "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
    "volatile", "while", "true", "false", "null"
  };
  /** The keyword token types of JavaLanguage's table, in the order of KEYWORDS. */
  private static final int[] KEYWORD_TYPES = {
    2, 3, 4, 5, 6, 7, 8, 9,
    23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45,
    46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 74, 96, 99, 100, 101, 102, 104, 108, 109
  };
  /**
   * Order matters because lex takes the first entry that matches, so longer operators come before
   * their prefixes. For "a >>= b", at '>' the entries ">>>=" and "<<=" fail and ">>=" matches,
   * giving one three-character token rather than '>' '>' '='.
   */
  private static final String[] OPERATORS = {
    ">>>=", "<<=", ">>=", ">>>", "...", "->", "::", "++", "--", "&&", "||", "==", "!=", "<=", ">=",
    "+=", "-=", "*=", "/=", "&=", "|=", "^=", "%=", "<<", ">>",
    "(", ")", "{", "}", "[", "]", ";", ",", ".", "@", "=", ">", "<", "!", "~", "?", ":",
    "+", "-", "*", "/", "&", "|", "^", "%"
  };
  /** The operator token types of JavaLanguage's table, in the order of OPERATORS. */
  private static final int[] OPERATOR_TYPES = {
    10, 11, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69,
    70, 71, 72, 73, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93,
    110, 10, 11, 13
  };
  /**
   * Built once from the paired arrays; lookups use the exact spelling, so case matters.
   */
  private static final Map<String, Integer> KEYWORD_MAP = new HashMap<String, Integer>();
  static {
    for (int i = 0; i < KEYWORDS.length; i++) {
      KEYWORD_MAP.put(KEYWORDS[i], KEYWORD_TYPES[i]);
    }
  }

  private final TokenStream _ts;
  private final String _text;

  public JavaLexer(ITextBuffer buf, ILanguage lang, boolean loaded)
  {
    _ts = new TokenStream(lang, buf);
    _text = buf.getText();
  }

  /** For lexing an edited buffer again; the whole buffer is lexed anew. */
  public JavaLexer(ITextBuffer buf, ITokenStream oldTokenStream, ILanguage lang, boolean loaded)
  {
    this(buf, lang, loaded);
  }

  public JavaLexer(Javelin javelin, String text)
  {
    this(new StringTextBuffer(text), javelin.getJavaLanguage(), true);
  }

  /** Text that stands at absOffset of a file whose line info is given. */
  public JavaLexer(Javelin javelin, String text, ILineInfo lineInfo, int relativeOffset, int absoluteOffset)
  {
    // Only the text from relativeOffset on is lexed, and the stream is given both offsets and the
    // line info to place its tokens in the file.
    _ts = new TokenStream(javelin.getJavaLanguage(), new StringTextBuffer(text, absoluteOffset),
                          relativeOffset, lineInfo, absoluteOffset);
    _text = text.substring(relativeOffset);
  }

  public ITokenStream getTokenStream()
  {
    return lex();
  }

  public ITokenStream incLex(int startingOffset, int deletedSize, int insertedSize)
  {
    // Ignores the edit range and returns the stream that lex built; no tokens are redone.
    return lex();
  }

  public synchronized ITokenStream lex()
  {
    // A filled stream means lexing has already run, and empty text yields an empty stream.
    if (_ts.getSize() > 0 || _text.length() == 0) {
      return _ts;
    }
    String s = _text;
    int n = s.length();
    int i = 0;
    while (i < n) {
      char c = s.charAt(i);
      int start = i;
      int type;
      if (Character.isWhitespace(c)) {
        while (i < n && Character.isWhitespace(s.charAt(i))) i++;
        type = WHITESPACE;
      } else if (s.startsWith("//", i)) {
        while (i < n && s.charAt(i) != '\n' && s.charAt(i) != '\r') i++;
        type = LINE_COMMENT;
      } else if (s.startsWith("/*", i)) {
        int end = s.indexOf("*/", i + 2);
        type = s.startsWith("/**", i) && !s.startsWith("/**/", i) ? JAVADOC : BLOCK_COMMENT;
        i = end < 0 ? n : end + 2;
      } else if (c == '"' || c == '\'') {
        i++;
        // A newline ends an unclosed literal, so one stray quote cannot swallow the rest of the
        // file. A backslash skips the next character, so in "a\"b" the escaped quote does not end
        // the literal.
        while (i < n && s.charAt(i) != c && s.charAt(i) != '\n') {
          i += s.charAt(i) == '\\' && i + 1 < n ? 2 : 1;
        }
        // The closing quote belongs to the token only when it is present.
        if (i < n && s.charAt(i) == c) i++;
        type = STRING;
      } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
        // Takes letters, digits, '.', '_', and a sign right after an exponent letter. In "1.5e-3"
        // the '-' follows 'e' and stays in the number; in "1+2" the '+' follows '1', so the number
        // ends at "1".
        while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '.' || s.charAt(i) == '_'
                         || ((s.charAt(i) == '+' || s.charAt(i) == '-') && "eEpP".indexOf(s.charAt(i - 1)) >= 0))) i++;
        type = NUMBER;
      } else if (Character.isJavaIdentifierStart(c)) {
        while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) i++;
        Integer kw = KEYWORD_MAP.get(s.substring(start, i));
        // Keywords get their own type from the table; any other name is IDENTIFIER.
        type = kw != null ? kw : IDENTIFIER;
      } else {
        type = ERROR;
        for (int k = 0; k < OPERATORS.length; k++) {
          if (s.startsWith(OPERATORS[k], i)) {
            type = OPERATOR_TYPES[k];
            i += OPERATORS[k].length();
            break;
          }
        }
        // A character that no operator matches becomes a one-character ERROR token, so lexing
        // always advances.
        if (type == ERROR) i++;
      }
      // Tokens are appended end to end, so their lengths add up to the length of the lexed text.
      _ts.appendAndGet(i - start, type, s.substring(start, i));
    }
    return _ts;
  }
}
