package weblogic.jsp.internal.jsp.el;

import java.util.List;

import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.el.FunctionMapper;
import javax.servlet.jsp.el.VariableResolver;

/**
 * A value of NetUIExpressionEvaluator: plain text mixed with ${...} expressions. A value that is
 * one expression and nothing else gives that expression's value and can be updated through it;
 * any other value gives its text with each expression's value in place.
 */
public class NetUIExpression extends ExpressionEvaluatorImpl.ELExpression
{
  NetUIExpression(ELNode.AttributeExpression attr, FunctionMapper mapper)
  {
    super(attr, mapper);
  }

  private List parts()
  {
    // The value's parts in order: StringExpression text and AttributeExpressionWrapper
    // expressions.
    return ((ELNode.AttributeExpression) expression).expressions;
  }

  /** Whether the value is exactly one expression. */
  public boolean isExpression()
  {
    // "${a}" is one expression. " ${a}" and "${a}${b}" are not.
    return parts().size() == 1 && parts().get(0) instanceof ELNode.AttributeExpressionWrapper;
  }

  /** Whether the value holds an expression anywhere. */
  public boolean containsExpression()
  {
    for (Object part : parts()) {
      if (part instanceof ELNode.AttributeExpressionWrapper) {
        return true;
      }
    }
    return false;
  }

  public Object evaluate(VariableResolver resolver) throws ELException
  {
    IResolver r = new ResolverImpl(resolver, mapper);
    if (isExpression()) {
      // The value keeps its own type; it is not turned into text.
      return ((ELNode.AttributeExpressionWrapper) parts().get(0)).expression.evaluate(r);
    }
    StringBuilder sb = new StringBuilder();
    for (Object part : parts()) {
      if (part instanceof ELNode.AttributeExpressionWrapper) {
        Object v = ((ELNode.AttributeExpressionWrapper) part).expression.evaluate(r);
        // A null expression value adds nothing: "x=${null}" gives "x=".
        sb.append(v == null ? "" : v.toString());
      } else {
        sb.append(((ELNode.StringExpression) part).val);
      }
    }
    return sb.toString();
  }

  /** Sets the property or element the expression names to the value. */
  public void update(Object value, VariableResolver resolver) throws ELException
  {
    if (!isExpression()) {
      // Mixed text has no single property or element to set.
      throw new ELException("An update needs a value that is one expression");
    }
    ((ELNode.AttributeExpressionWrapper) parts().get(0)).expression.update(new ResolverImpl(resolver, mapper), value);
  }
}
