package weblogic.jsp.internal.css;

import java.util.Locale;

import weblogic.jsp.compiler.ITokenStream;

/**
 * Splits a style sheet into the tokens CSSParser reads (the types index CSSLanguage's token class
 * table): 1 whitespace, 3 comment, 4 '{', 5 '}', 6 '=', 7 '~=', 8 '+', 9 '>', 10 string,
 * 11 identifier, 13 @import, 14 @page, 15 @media, 16 @charset, 17 !important, 18 ',', 19 #name,
 * 20 ';', 21 ':', 22 '[', 23 ']', 24 '|=', 25 function "name(", 26 ')', 27 "&lt;!--", 28 "--&gt;",
 * 29 url(...), numbers with units 30 em, 31 ex, 32 length, 33 angle, 34 time, 35 frequency,
 * 36 other dimension, 37 percentage, 38 '/', 39 '-', 40 '.', 41 '*', 42 plain number, and 2 for
 * anything else (an unknown at-rule or character).
 */
public class CSSLexer
{
  public ITokenStream lex(ITokenStream ts)
  {
    String s = ts.getTextBuffer().getText();
    int n = s.length();
    int i = 0;
    while (i < n) {
      int start = i;
      char c = s.charAt(i);
      int type;
      if (Character.isWhitespace(c)) {
        while (i < n && Character.isWhitespace(s.charAt(i))) i++;
        type = 1;
      } else if (s.startsWith("/*", i)) {
        int end = s.indexOf("*/", i + 2);
        // An unclosed comment runs to the end of the text.
        i = end < 0 ? n : end + 2;
        type = 3;
      } else if (s.startsWith("<!--", i)) {
        i += 4;
        type = 27;
      } else if (s.startsWith("-->", i)) {
        i += 3;
        type = 28;
      } else if (c == '"' || c == '\'') {
        // A string stops after its closing quote. When it is unclosed it stops before a newline or
        // at the end. A backslash skips the next character, so 'a\'b' is one token.
        i = endOfString(s, i);
        type = 10;
      } else if (c == '@') {
        // The name after '@' is lowercased to pick the keyword, so "@MEDIA" gives 15 and
        // "@font-face" gives 2.
        i = endOfName(s, i + 1);
        String kw = s.substring(start + 1, i).toLowerCase(Locale.ENGLISH);
        type = "import".equals(kw) ? 13 : "page".equals(kw) ? 14 : "media".equals(kw) ? 15
          : "charset".equals(kw) ? 16 : 2;
      } else if (c == '!' && s.regionMatches(true, skipWs(s, i + 1), "important", 0, 9)) {
        // Whitespace may stand between '!' and a case-insensitive "important", as in "!
        // IMPORTANT". A lone '!' falls through to type 2.
        i = skipWs(s, i + 1) + 9;
        type = 17;
      } else if (c == '#' && i + 1 < n && isNameChar(s.charAt(i + 1))) {
        i = endOfName(s, i + 1);
        type = 19;
      } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
        while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
        // Digits and dots are taken greedily, so "1.5.2" is one number. A following '%' makes
        // "50%" type 37; a following name is a unit, lowercased, so "12PX" gives 32 and "2foo"
        // gives 36. A leading '-' is not part of the number: "-5" lexes as 39 and then 42.
        if (i < n && s.charAt(i) == '%') {
          i++;
          type = 37;
        } else if (i < n && isNameStart(s.charAt(i))) {
          int u = i;
          i = endOfName(s, i);
          type = unitType(s.substring(u, i).toLowerCase(Locale.ENGLISH));
        } else {
          type = 42;
        }
      } else if (isNameStart(c) || (c == '-' && i + 1 < n && isNameStart(s.charAt(i + 1)))) {
        // The first character was already checked, so the name goes on from i + 1. "-moz-box" is
        // one identifier, since a '-' followed by a letter starts a name.
        i = endOfName(s, i + 1);
        String name = s.substring(start, i);
        if (i < n && s.charAt(i) == '(') {
          if ("url".equalsIgnoreCase(name)) {
            // url( runs to the first ')', whatever lies between, or to the end of the text if
            // there is none. Any other name keeps the '(' in a function token, such as "rgb(".
            int close = s.indexOf(')', i);
            i = close < 0 ? n : close + 1;
            type = 29;
          } else {
            i++;
            type = 25;
          }
        } else {
          type = 11;
        }
      } else {
        i++;
        switch (c) {
          case '{': type = 4; break;
          case '}': type = 5; break;
          case '=': type = 6; break;
          // '~' and '|' take a following '=' into one token; alone they are type 2.
          case '~': if (i < n && s.charAt(i) == '=') { i++; type = 7; } else { type = 2; } break;
          case '|': if (i < n && s.charAt(i) == '=') { i++; type = 24; } else { type = 2; } break;
          case '+': type = 8; break;
          case '>': type = 9; break;
          case ',': type = 18; break;
          case ';': type = 20; break;
          case ':': type = 21; break;
          case '[': type = 22; break;
          case ']': type = 23; break;
          case ')': type = 26; break;
          case '/': type = 38; break;
          case '-': type = 39; break;
          case '.': type = 40; break;
          case '*': type = 41; break;
          default: type = 2; break;
        }
      }
      ts.appendAndGet(i - start, type, s.substring(start, i));
    }
    return ts;
  }

  private static int unitType(String unit)
  {
    switch (unit) {
      case "em": return 30;
      case "ex": return 31;
      case "px": case "cm": case "mm": case "in": case "pt": case "pc": return 32;
      case "deg": case "rad": case "grad": return 33;
      case "ms": case "s": return 34;
      case "hz": case "khz": return 35;
      default: return 36;
    }
  }

  private static int endOfString(String s, int i)
  {
    char q = s.charAt(i++);
    while (i < s.length() && s.charAt(i) != q && s.charAt(i) != '\n') {
      i += s.charAt(i) == '\\' && i + 1 < s.length() ? 2 : 1;
    }
    return i < s.length() && s.charAt(i) == q ? i + 1 : i;
  }

  private static int skipWs(String s, int i)
  {
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    return i;
  }

  private static boolean isNameStart(char c)
  {
    return Character.isLetter(c) || c == '_' || c > 127;
  }

  private static boolean isNameChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c > 127;
  }

  private static int endOfName(String s, int i)
  {
    while (i < s.length() && isNameChar(s.charAt(i))) i++;
    return i;
  }
}
