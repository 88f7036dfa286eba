package weblogic.jsp.internal.jsp.el;

/**
 * Visits the nodes of an EL parse tree, one method per kind of node.
 */
public interface IELParseTreeVisitor
{
  void visit(ELNode.Literal node);

  void visit(ELNode.Name node);

  void visit(ELNode.UnaryExpression node);

  void visit(ELNode.BinaryExpression node);

  void visit(ELNode.RelationalExpression node);

  void visit(ELNode.LogicalExpression node);

  void visit(ELNode.TernaryExpression node);

  void visit(ELNode.RefExpression node);

  void visit(ELNode.ArrayExpression node);

  void visit(ELNode.Function node);

  void visit(ELNode.FunctionArgument node);

  /**
   * A literal text part of an attribute value.
   */
  void visit(ELNode.StringExpression node);

  void visit(ELNode.AttributeExpression node);

  /**
   * One expression inside an attribute value.
   */
  void visit(ELNode.AttributeExpressionWrapper node);
}
