package weblogic.jsp.internal.jsp.el;

import java.lang.reflect.Method;

import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.el.FunctionMapper;
import javax.servlet.jsp.el.VariableResolver;

/**
 * ExpressionEvaluator and Expression Evaluation require a VariableResolver and
 * FunctionMapper.
 */
public interface IResolver
extends VariableResolver, FunctionMapper
{
  /**
   * Used by expression evaluation to look up top-level variable names.
   */
  public Object resolveVariable(String varName)
			throws ELException;

   /** Map EL Functions */
   public Method resolveFunction(String namespace, String fname);
}
