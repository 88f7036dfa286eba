package weblogic.jsp.internal.jsp.el;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAstNode;

/**
 * Checks an EL (2.0) parse tree: a part the parser had to leave incomplete (an operator without
 * its operand, an unclosed parenthesis) is reported where it stands, and the check then fails
 * with an IllegalStateException, so that a caller that evaluates never sees an incomplete tree.
 */
public class ELChecker
{
  private final IAstNode _root;
  private final DiagnosticList _diags;
  private int _errors;

  public ELChecker(IAstNode root, DiagnosticList diags)
  {
    _root = root;
    _diags = diags;
  }

  public void check()
  {
    // A root that is not an ELNode.Expression is not checked and never throws.
    if (_root instanceof ELNode.Expression) {
      visit((ELNode.Expression) _root);
    }
    // Throws only after the whole tree is visited, so every incomplete part gets its own
    // diagnostic first.
    if (_errors > 0) {
      throw new IllegalStateException("incomplete EL expression");
    }
  }

  private void visit(ELNode.Expression e)
  {
    if (e == null) {
      return;
    }
    if (e.getIsUnterminated()) {
      _errors++;
      // With no first token the range starts at -1. With no last token it is empty at start.
      int start = e.getFirstToken() == null ? -1 : e.getFirstToken().getStartingOffset();
      int end = e.getLastToken() == null ? start : e.getLastToken().getEndingOffset();
      _diags.add(start, end, "jsp.el.incomplete", null, Diagnostic.Severity.ERROR);
    }
    // Absent operands are null and are skipped by the null check above.
    visit(e.left);
    visit(e.right);
    if (e instanceof ELNode.TernaryExpression) {
      ELNode.TernaryExpression t = (ELNode.TernaryExpression) e;
      visit(t.first);
      visit(t.second);
      visit(t.third);
    }
    if (e instanceof ELNode.Function) {
      visit(((ELNode.Function) e).getArgs());
    }
  }
}
