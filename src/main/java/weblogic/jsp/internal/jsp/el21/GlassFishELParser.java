/*
 * Parses EL text with the com.sun.el parser's CompositeExpression rule and wraps the resulting
 * tree in an ELNode. The whole text is first appended as one TEXT token. On a ParseException the
 * error span comes from the failing token's line and column, converted to offsets. Any syntax
 * error is reported as jsp.el.syntax, shifted by the token stream's starting offset.
 */
package weblogic.jsp.internal.jsp.el21;

import java.io.StringReader;

import com.sun.el.parser.Node;
import com.sun.el.parser.ParseException;
import com.sun.el.parser.Token;
import com.sun.el.parser.TokenMgrError;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.languages.IAnalyzer;

/**
 * Parses EL text with the expression language implementation's own parser. The text becomes one
 * token; a syntax error is reported at the offending token of the text.
 */
class GlassFishELParser implements ELParser
{
  static final int TEXT = 1;

  public ELNode parse(String expression, IAnalyzer.ITokenStreamBuilder tsBuilder, DiagnosticList diags)
  {
    // Empty text adds no token, so the node's first and last tokens stay unset.
    IToken token = expression.length() == 0 ? null : tsBuilder.addNextToken(TEXT, expression.length());
    int base = tsBuilder.getTokenStream().getStartingOffset();
    Node tree = null;
    String error = null;
    int errStart = 0;
    int errEnd = expression.length();
    try {
      tree = new com.sun.el.parser.ELParser(new StringReader(expression)).CompositeExpression();
    } catch (ParseException e) {
      // currentToken is the last token consumed and its next is where parsing failed; when there
      // is no next, currentToken itself is used.
      Token t = e.currentToken != null && e.currentToken.next != null ? e.currentToken.next : e.currentToken;
      if (t != null) {
        errStart = offset(expression, t.beginLine, t.beginColumn);
        // endColumn is inclusive, hence the +1; max keeps the span from ending before it starts.
        errEnd = Math.max(errStart, offset(expression, t.endLine, t.endColumn) + 1);
      }
      error = firstLine(e.getMessage());
    } catch (TokenMgrError e) {
      // A lexer error gives no position, so the span stays the whole text, from 0 to its length.
      error = firstLine(e.getMessage());
    }
    ELNode node = new ELNode(tree, error != null);
    if (token != null) {
      node.setFirstToken(token);
      node.setLastToken(token);
    }
    if (error != null) {
      // Clamps the span into the text so the diagnostic never reaches past the token.
      errStart = Math.min(errStart, expression.length());
      errEnd = Math.min(Math.max(errEnd, errStart), expression.length());
      diags.add(base + errStart, base + errEnd, "jsp.el.syntax", new Object[] { expression, error },
                Diagnostic.Severity.ERROR);
    }
    return node;
  }

  /** The offset of a 1-based line and column in the text. */
  private static int offset(String s, int line, int column)
  {
    int off = 0;
    for (int l = 1; l < line && off < s.length(); off++) {
      if (s.charAt(off) == '\n') {
        l++;
      }
    }
    return Math.max(0, Math.min(s.length(), off + column - 1));
  }

  private static String firstLine(String s)
  {
    if (s == null) {
      return "";
    }
    int nl = s.indexOf('\n');
    return nl < 0 ? s : s.substring(0, nl);
  }
}
