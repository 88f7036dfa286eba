/*
 * Parses strings that mix plain text with ${...} expressions into a NetUIExpression.
 * parseExpression reuses JspExpressionLanguage's splitter with an inner processor. The processor
 * parses each match with the inherited parseEL and wraps the tree together with its source text,
 * and the resulting token list becomes one AttributeExpression. isExpression and
 * containsExpression parse with Object as the expected type and no function mapper, and return
 * false when nothing parses. main is a command-line driver that evaluates an expression, updates
 * it and evaluates it again against the Foo and Bar sample beans.
 */
package weblogic.jsp.internal.jsp.el;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.el.Expression;
import javax.servlet.jsp.el.FunctionMapper;
import javax.servlet.jsp.el.VariableResolver;

/**
 * Extension to the default implementation that parses values containing
 * embedded EL expressions mixed with plain text.
 */
public class NetUIExpressionEvaluator extends ExpressionEvaluatorImpl
{

  public Expression parseExpression(String expression, Class expectedType,
      FunctionMapper fMapper) throws ELException
  {
   NetUIELProcessor processor = new NetUIELProcessor(expectedType, fMapper);
   // Both offsets are 0 because this processor ignores positions.
   List tokens = JspExpressionLanguage.getELAttributeTokens(processor, expression,
      0, 0);
   if (tokens!= null && !tokens.isEmpty()) {
  
      ELNode.AttributeExpression attr = new ELNode.AttributeExpression(tokens);
      return new NetUIExpression(attr, fMapper);
    }
   // Reached when the input holds no ${...}, so plain text alone does not count as an expression.
   return null;

  }
  
  public boolean isExpression(String exp) 
  {
    try
    {    
      NetUIExpression expression = (NetUIExpression)parseExpression(exp, Object.class, null);
      if (expression == null)
        return false;
      
      return expression.isExpression();
    }
    catch (ELException ele)
    {
      return false;
    }
  }

  private class NetUIELProcessor implements JspExpressionLanguage.IELAttributeProcessor
  {
    private Class _type;
    private FunctionMapper _mapper;
    
    private NetUIELProcessor(Class type, FunctionMapper mapper)
    {
      _type = type;
      _mapper = mapper;
    }
    public ELNode.Expression createParseTree(String expr, int positionInAttributeValue,
        int offsetFromEndOfAttribute)
    {
      try 
      {
        // Calls the enclosing evaluator's parseEL with the expected type and mapper passed to
        // parseExpression.
        ELNode.Expression exp = parseEL(expr, _type, _mapper);
        if (exp == null)
          return null;
        // Keeps the original ${...} text next to its parsed tree.
        ELNode.AttributeExpressionWrapper wrapper = new ELNode.AttributeExpressionWrapper(exp, expr);        
        return wrapper;
      }
      catch (ELException e)
      {
        // A parse error drops only this match instead of failing the whole value.
        return null;
      }
    }
    
  }

  public boolean containsExpression(String exp)
  {
    try
    {    
      NetUIExpression expression = (NetUIExpression) parseExpression(exp, Object.class, null);
      if (expression == null)
        return false;
      
      return expression.containsExpression();
    }
    catch (ELException ele)
    {
      return false;
    }
  }
  
  public static void main(String[] args) throws Exception
  {
    NetUIExpressionEvaluator eval = new NetUIExpressionEvaluator();
    // args[0] is the expression, and args[1] is the value written back through update.
    Expression el = eval.parseExpression(args[0], Object.class, null);
    NetUIExpression exp = (NetUIExpression)el;
    // Variables resolve from this map, so expressions can reach bean paths such as
    // fooBean.bar.name.
    HashMap map = new HashMap();
    map.put("fooBean", new Foo());
    map.put("listType", new ArrayList());
    map.put("mapType", new HashMap());
    
    final Map m = map;
    
    VariableResolver resolver = new VariableResolver() {
      public Object resolveVariable(String var) throws ELException
      {
        return m.get(var);        
      }
      
    };
    System.err.println(" isExpression " + exp.isExpression());
    System.err.println(" Before update :" + exp.evaluate(resolver));
    
    System.err.println(" containsExpression " + exp.containsExpression());
    
    try 
    {
      exp.update(args[1], resolver);
    }
    catch (ELException ele){
      ele.printStackTrace();
    }
    System.err.println(" After update : " + exp.evaluate(resolver));
  }
  public static class Foo {
    private Bar bar = new Bar();
    private int zipCode;
    public void setBar(Bar b) 
    {
      bar = b;
    }
    public Bar getBar()
    {
      return bar;
    }
    public void setZipCode(int code) 
    {
      zipCode = code;
    }
    public int getZipCode()
    {
      return zipCode;
    }
  }
  public static class Bar {
    private String name = "NameForBar";
    public void setName(String name)
    {
      this.name = name;
    }
    public String getName()
    {
      return name;
    }
  }
}
