/*
 * Combines a separate VariableResolver and FunctionMapper into one IResolver. Function lookup
 * returns null when no mapper was given, and variable lookup requires a non-null resolver.
 */
package weblogic.jsp.internal.jsp.el;

import java.lang.reflect.Method;

import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.el.FunctionMapper;
import javax.servlet.jsp.el.VariableResolver;

class ResolverImpl
implements IResolver
{
  private VariableResolver vResolver;
  private FunctionMapper mapper;

  public ResolverImpl(VariableResolver vResolver, FunctionMapper fmap)
  {
    this.vResolver = vResolver;
    this.mapper = fmap;
  }
  
  public Method resolveFunction(String namespace, String fname)
  {
    return (mapper != null) ? mapper.resolveFunction(namespace, fname) : null;
  }

  public Object resolveVariable(String varName)
    throws ELException
  {
    return vResolver.resolveVariable(varName);
  }
}
