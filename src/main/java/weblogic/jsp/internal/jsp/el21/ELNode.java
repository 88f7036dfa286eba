package weblogic.jsp.internal.jsp.el21;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.sun.el.parser.AstDeferredExpression;
import com.sun.el.parser.AstDynamicExpression;
import com.sun.el.parser.AstFunction;
import com.sun.el.parser.AstLiteralExpression;
import com.sun.el.parser.Node;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.IToken;

/**
 * A parsed EL text (an attribute value or template EL): the expression language's own parse
 * tree, or none when the text has a syntax error, and what the page's checks ask of it.
 */
public class ELNode extends AstNode
{
  private final Node _tree;
  private final boolean _syntaxError;

  public ELNode(Node tree, boolean syntaxError)
  {
    _tree = tree;
    _syntaxError = syntaxError;
  }

  public Node getParseTree() { return _tree; }

  /**
   * The EL tree is not exposed as AST children of the page.
   */
  public int getNodeType() { return 0; }

  public List<IAstNode> getChildren() { return Collections.emptyList(); }

  public void setFirstToken(IToken token) { _first = token; }

  public void setLastToken(IToken token) { _last = token; }

  public boolean hasSyntaxError() { return _syntaxError; }

  /** Whether the text holds ${...}. */
  public boolean isDynamicExpression() { return contains(_tree, AstDynamicExpression.class); }

  /** Whether the text holds #{...}. */
  public boolean isDeferredExpression() { return contains(_tree, AstDeferredExpression.class); }

  /** Whether the text is only literal text. */
  public boolean isLiteralExpression()
  {
    // A syntax error leaves no tree, so such text is neither literal nor dynamic.
    return _tree != null && !isDynamicExpression() && !isDeferredExpression();
  }

  /** The prefix:name functions the expression calls. */
  public Set<ELFunction> getFunctions()
  {
    // Keeps first-seen order and one entry per prefix:name: f:a(x) + f:a(y) gives one.
    Set<ELFunction> result = new LinkedHashSet<ELFunction>();
    collect(_tree, result);
    return result;
  }

  private static void collect(Node n, Set<ELFunction> result)
  {
    if (n == null) {
      return;
    }
    if (n instanceof AstFunction) {
      AstFunction f = (AstFunction) n;
      result.add(new ELFunction(f.getPrefix(), f.getLocalName()));
    }
    for (int i = 0; i < n.jjtGetNumChildren(); i++) {
      collect(n.jjtGetChild(i), result);
    }
  }

  /**
   * Depth-first search that stops at the first match.
   */
  private static boolean contains(Node n, Class type)
  {
    if (n == null) {
      return false;
    }
    if (type.isInstance(n)) {
      return true;
    }
    for (int i = 0; i < n.jjtGetNumChildren(); i++) {
      if (contains(n.jjtGetChild(i), type)) {
        return true;
      }
    }
    return false;
  }

  public String toString()
  {
    return _tree == null ? "<syntax error>" : _tree.toString();
  }
}
