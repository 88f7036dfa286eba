package weblogic.jsp.internal.jsp.tag;

import java.util.ArrayList;
import java.util.List;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.internal.jsp.JspTagLibraryFeature;

/**
 * The problems found reading a tag library descriptor; a page that uses the library gets them at
 * the tag (directive or element) that names the library.
 */
public class TagLibDiagnosticList
{
  /**
   * Each entry holds the message id, the arguments and the severity, in that order.
   */
  private final List<Object[]> _entries = new ArrayList<Object[]>();

  public void add(String messageId, Object[] args, Diagnostic.Severity severity)
  {
    _entries.add(new Object[] { messageId, args, severity });
  }

  public boolean isEmpty()
  {
    return _entries.isEmpty();
  }

  public void copyDiagnostics(JspTagLibraryFeature.TagLibraryContext ctx)
  {
    // Without a context or a diagnostic list, nothing is copied.
    if (ctx == null || ctx.getDiagnosticList() == null) {
      return;
    }
    // Without a token, every diagnostic is placed at -1, -1.
    int start = ctx.getToken() == null ? -1 : ctx.getToken().getStartingOffset();
    int end = ctx.getToken() == null ? -1 : ctx.getToken().getEndingOffset();
    // Entries stay in the list, so every page that uses the library gets the same set again.
    for (Object[] e : _entries) {
      ctx.getDiagnosticList().add(start, end, (String) e[0], (Object[]) e[1], (Diagnostic.Severity) e[2]);
    }
  }
}
