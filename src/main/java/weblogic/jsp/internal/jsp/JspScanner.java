package weblogic.jsp.internal.jsp;

import java.io.IOException;
import java.io.Reader;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.jsptransition.schema.IQualifiedName;
import weblogic.jsp.parserruntime.Scanner;
import weblogic.jsp.parserruntime.Symbol;

/**
 * Splits a JSP page into the elements JspParser builds its tree from; the symbol number and the
 * token type are the same: 0 end of input, 1 bad token, 2 action start tag, 3 action end tag,
 * 4 empty action tag, 5 comment, 6 directive, 7 declaration, 8 expression, 9 scriptlet,
 * 10 template text, 11 CDATA start, 12 CDATA end, 13 EL expression, 14 XML prolog,
 * 15 deferred EL expression. In standard syntax a tag is an action when its prefix is one the
 * page declared (the action context says); in a JSP document every element is. An element left
 * open at the end of the text runs to the end and isUnterminated tells so.
 */
public class JspScanner implements Scanner
{
  public static final int EOF = 0;
  public static final int BAD = 1;
  public static final int ACTION_START = 2;
  public static final int ACTION_END = 3;
  public static final int ACTION_EMPTY = 4;
  public static final int COMMENT = 5;
  public static final int DIRECTIVE = 6;
  public static final int DECLARATION = 7;
  public static final int EXPRESSION = 8;
  public static final int SCRIPTLET = 9;
  public static final int TEXT = 10;
  public static final int CDATA_START = 11;
  public static final int CDATA_END = 12;
  public static final int EL = 13;
  public static final int XML_PROLOG = 14;
  public static final int DEFERRED_EL = 15;

  /** An action prefix used before the page declared it, to report if it gets declared. */
  public static class ActionPrefixDiagnostic
  {
    public final ITokenStream _tokenStream;
    public final int _startingOffset;
    public final int _endingOffset;
    public final String _prefix;

    public ActionPrefixDiagnostic(ITokenStream tokenStream, int startingOffset, int endingOffset,
                                  String prefix)
    {
      _tokenStream = tokenStream;
      _startingOffset = startingOffset;
      _endingOffset = endingOffset;
      _prefix = prefix;
    }
  }

  private final Reader _reader;
  private final IAnalyzer.ITokenStreamBuilder _builder;
  private String _text;
  private int _pos;
  private boolean _xmlDoc;
  private boolean _elIgnored;
  private boolean _deferredAsLiteral;
  private boolean _jsp21;
  private boolean _tagFile;
  private boolean _tagDependent;
  private String _tagDependentName;
  private boolean _inCData;
  private boolean _unterminated;
  private IJspActionContext _actionContext;

  public JspScanner(Reader reader, IAnalyzer.ITokenStreamBuilder builder)
  {
    _reader = reader;
    _builder = builder;
  }

  public void setActionContext(IJspActionContext context) { _actionContext = context; }

  public void setXmlDoc(boolean xmlDoc) { _xmlDoc = xmlDoc; }

  public boolean isXmlDoc() { return _xmlDoc; }

  public void setELIgnored(boolean ignored) { _elIgnored = ignored; }

  public void setIsDeferredSyntaxAllowedAsLiteral(boolean allowed) { _deferredAsLiteral = allowed; }

  public void setIsJspVersion2Dot1(boolean jsp21) { _jsp21 = jsp21; }

  public void setIsTagFile(boolean tagFile) { _tagFile = tagFile; }

  /** In a tagdependent body everything up to the end tag of the named action is template text. */
  public void setTagDependent(boolean tagDependent, IQualifiedName name)
  {
    _tagDependent = tagDependent;
    // The name is matched as written in the page: "prefix:name", or the bare name when the
    // qualifier is null or empty. A null name turns off the tagdependent branch of next_token.
    _tagDependentName = name == null ? null
      : (name.getQualifier() == null || name.getQualifier().length() == 0 ? name.getName()
         : name.getQualifier() + ":" + name.getName());
  }

  /** Whether the last element returned ran to the end of the text without its end. */
  public boolean isUnterminated() { return _unterminated; }

  private void read() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    for (int n; (n = _reader.read(buf)) != -1; ) {
      sb.append(buf, 0, n);
    }
    _text = sb.toString();
  }

  public Symbol next_token() throws IOException
  {
    // The text is read on the first call and kept; the reader is not read again.
    if (_text == null) {
      read();
    }
    // This is reset on every call so the flag only describes the element this call returns.
    _unterminated = false;
    int n = _text.length();
    // Past the end, every call returns a new end-of-input symbol and adds no token.
    if (_pos >= n) {
      return new Symbol(EOF);
    }
    int start = _pos;
    int type;
    int end;
    // Inside a CDATA section only "]]>" matters. Text runs up to it, or to the end if it never
    // comes; then "]]>" is returned alone as a 3-character CDATA end.
    if (_inCData) {
      int close = _text.indexOf("]]>", start);
      if (close == start) {
        end = start + 3;
        type = CDATA_END;
        _inCData = false;
      } else {
        end = close < 0 ? n : close;
        type = TEXT;
      }
    } else if (_tagDependent && _tagDependentName != null) {
      // Only the end tag of the tagdependent action ends the body; start tags, scripting and EL
      // inside it stay text.
      int close = _text.indexOf("</" + _tagDependentName, start);
      // in a JSP document a CDATA section of the body (of jsp:scriptlet, say) is a CDATA section
      int cdata = _xmlDoc ? _text.indexOf("<![CDATA[", start) : -1;
      if (close == start) {
        end = endOfTag(start + 2);
        type = ACTION_END;
      } else if (cdata == start) {
        end = start + 9;
        type = CDATA_START;
        _inCData = true;
      } else {
        end = close < 0 ? n : close;
        // Text stops at whichever comes first, the end tag or a CDATA start; with neither it runs
        // to the end of the text.
        end = cdata >= 0 && cdata < end ? cdata : end;
        type = TEXT;
      }
    } else if (_xmlDoc) {
      end = -1;
      type = TEXT;
      if (_text.startsWith("<![CDATA[", start)) {
        end = start + 9;
        type = CDATA_START;
        _inCData = true;
      } else if (_text.startsWith("<!--", start)) {
        end = closeAt(start + 4, "-->");
        type = COMMENT;
      } else if (_text.startsWith("<?xml", start)) {
        end = closeAt(start + 5, "?>");
        type = XML_PROLOG;
      } else if (_text.startsWith("</", start) && start + 2 < n && isNameStart(_text.charAt(start + 2))) {
        end = endOfTag(start + 2);
        type = ACTION_END;
      } else if (_text.charAt(start) == '<' && start + 1 < n && isNameStart(_text.charAt(start + 1))) {
        end = endOfTag(start + 1);
        // Example: "<c:out/>" ends at 7 and characters 5 and 6 are "/>", so it is an empty tag.
        type = _text.startsWith("/>", end - 2) ? ACTION_EMPTY : ACTION_START;
      } else {
        int el = elAt(start);
        if (el > 0) {
          end = endOfEL(start);
          type = el;
        }
      }
      // Nothing matched, so the text token starts at this character and the search for its end
      // begins one later. A lone '<' or '$' is taken as text, and every call moves forward by at
      // least one character.
      if (end < 0) {
        end = endOfText(start + 1);
      }
    } else {
      end = -1;
      type = TEXT;
      // Order matters: "<%--", "<%@", "<%!" and "<%=" are tested before the plain "<%" that
      // prefixes them all.
      if (_text.startsWith("<%--", start)) {
        end = closeAt(start + 4, "--%>");
        type = COMMENT;
      } else if (_text.startsWith("<%@", start)) {
        end = closeAt(start + 3, "%>");
        type = DIRECTIVE;
      } else if (_text.startsWith("<%!", start)) {
        end = closeAt(start + 3, "%>");
        type = DECLARATION;
      } else if (_text.startsWith("<%=", start)) {
        end = closeAt(start + 3, "%>");
        type = EXPRESSION;
      } else if (_text.startsWith("<%", start)) {
        end = closeAt(start + 2, "%>");
        type = SCRIPTLET;
      } else if (_text.startsWith("</", start) && isActionAt(start + 2, false)) {
        end = endOfTag(start + 2);
        type = ACTION_END;
      } else if (_text.charAt(start) == '<' && isActionAt(start + 1, true)) {
        end = endOfTag(start + 1);
        type = _text.startsWith("/>", end - 2) ? ACTION_EMPTY : ACTION_START;
      } else {
        int el = elAt(start);
        if (el > 0) {
          end = endOfEL(start);
          type = el;
        }
      }
      if (end < 0) {
        end = endOfText(start + 1);
      }
    }
    _pos = end;
    // Tokens are contiguous: each one's length is end - start, measured from the previous end, so
    // their lengths add up to the length of the text.
    IToken token = _builder.addNextToken(type, end - start);
    return new Symbol(type, token);
  }

  /** The end after the closing string, or the end of the text (unterminated) when it is missing. */
  private int closeAt(int from, String close)
  {
    // Example: for "<%@ page %>" from is 3, "%>" is at 9, and the element ends at 11.
    int i = _text.indexOf(close, from);
    if (i < 0) {
      _unterminated = true;
      return _text.length();
    }
    return i + close.length();
  }

  /** 13 or 15 when an EL expression starts at i, else 0. */
  private int elAt(int i)
  {
    // _elIgnored turns off both kinds of EL; a '$' or '#' not followed by '{' is plain text.
    if (_elIgnored || i + 1 >= _text.length() || _text.charAt(i + 1) != '{') {
      return 0;
    }
    // A backslash before "${" or "#{" escapes it, so the expression stays text.
    if (i > 0 && _text.charAt(i - 1) == '\\') {
      return 0;
    }
    char c = _text.charAt(i);
    if (c == '$') {
      return EL;
    }
    // "#{" is deferred EL only on a JSP 2.1 page that does not allow it as a literal; otherwise it
    // is text.
    if (c == '#' && _jsp21 && !_deferredAsLiteral) {
      return DEFERRED_EL;
    }
    return 0;
  }

  /** The end of the EL expression at i: after its closing brace, skipping quoted strings. */
  private int endOfEL(int i)
  {
    // Braces are not counted: the first '}' outside quotes ends the expression. Example: "${a}" at
    // 0 ends at 4.
    int n = _text.length();
    int j = i + 2;
    while (j < n) {
      char c = _text.charAt(j);
      if (c == '"' || c == '\'') {
        j++;
        while (j < n && _text.charAt(j) != c) {
          // A backslash skips the character after it, so an escaped quote does not close the
          // string. This can step past n, which the loop bound absorbs.
          j += _text.charAt(j) == '\\' ? 2 : 1;
        }
        j++;
      } else if (c == '}') {
        return j + 1;
      } else {
        j++;
      }
    }
    _unterminated = true;
    return n;
  }

  /** Whether a tag name with an action prefix (one the page declared) starts at i. */
  private boolean isActionAt(int i, boolean recordUndeclared)
  {
    int n = _text.length();
    int j = i;
    while (j < n && isNameChar(_text.charAt(j)) && _text.charAt(j) != ':') j++;
    // This needs a non-empty prefix, a colon and a name start after it, so a tag without a prefix
    // is never an action.
    if (j == i || j >= n || _text.charAt(j) != ':' || j + 1 >= n || !isNameStart(_text.charAt(j + 1))) {
      return false;
    }
    String prefix = _text.substring(i, j);
    if (_actionContext != null && _actionContext.isActionPrefix(prefix)) {
      return true;
    }
    // Only start tags are recorded. Offsets are made absolute by adding the token stream's
    // starting offset.
    if (recordUndeclared && _actionContext != null) {
      _actionContext.saveUndeclaredActionPrefixDiagnostic(prefix,
        new ActionPrefixDiagnostic(_builder.getTokenStream(),
                                   _builder.getTokenStream().getStartingOffset() + i,
                                   _builder.getTokenStream().getStartingOffset() + j, prefix));
    }
    return false;
  }

  /**
   * The end of a tag whose name starts at i: after the '>' that closes it, skipping quoted values
   * (which may hold request-time expressions).
   */
  private int endOfTag(int i)
  {
    int n = _text.length();
    int j = i;
    while (j < n) {
      char c = _text.charAt(j);
      if (c == '"' || c == '\'') {
        j++;
        while (j < n && _text.charAt(j) != c) {
          // A request-time expression in a quoted value is skipped whole, so a quote or '>' inside
          // it closes neither the value nor the tag.
          if (_text.startsWith("<%=", j)) {
            int close = _text.indexOf("%>", j + 3);
            j = close < 0 ? n : close + 2;
          } else {
            j += _text.charAt(j) == '\\' ? 2 : 1;
          }
        }
        j++;
      } else if (c == '>') {
        return j + 1;
      } else if (c == '<' && !_xmlDoc && !_text.startsWith("<%", j)) {
        break;
      } else {
        j++;
      }
    }
    _unterminated = true;
    // A backslash skip can leave j past n.
    return Math.min(j, n);
  }

  /** The end of template text from i: before the next element. */
  private int endOfText(int i)
  {
    int n = _text.length();
    for (int j = i; j < n; j++) {
      char c = _text.charAt(j);
      if (c == '<') {
        // In a JSP document every '<' ends the text, since any markup is an element there.
        if (_xmlDoc) {
          return j;
        }
        // In standard syntax only scripting or a declared action's start or end tag ends text;
        // other markup stays in it. This lookahead may record an undeclared prefix, as the
        // start-tag test does.
        if (_text.startsWith("<%", j) || isActionAt(j + 1, true)
            || (_text.startsWith("</", j) && isActionAt(j + 2, false))) {
          return j;
        }
      } else if ((c == '$' || c == '#') && elAt(j) > 0) {
        return j;
      } else if (_inCData && _text.startsWith("]]>", j)) {
        return j;
      } else if (_tagDependent) {
        return n;
      }
    }
    return n;
  }

  private static boolean isNameStart(char c)
  {
    return Character.isLetter(c) || c == '_';
  }

  private static boolean isNameChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
  }
}
