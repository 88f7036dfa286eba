package weblogic.jsp.compiler.jsp.expressioninfo;

import weblogic.jsp.compiler.jsp.ast.IJspElement;
import weblogic.jsp.compiler.jsp.ast.IJspNode;

/**
 * IExpressionContext is an interface which defines operations used in the
 * evaluation of JspExpressions by IExpressionInfoHandlers
 */
public interface IExpressionContext{
  
  /**
   * Resolve the given name to an IExpressionObject repesenting the class
   */
  public IExpressionObject resolveClass(String name);
  
  /**
   * create an anonymous IExpressionObject
   */
  public IExpressionObject createObject();

  /**
   * get an IExpressionObject representing the (global) scope
   */
  public IExpressionObject getGlobals();
  
  /**
   * get an IExpressionObject representing a local scope for the given node
   */
  @Deprecated
  public IExpressionObject getScope(IJspNode node);

  /**
   * Given an IExpressonObject, add the given named property with the given
   * type.
   */
  public void addProperty(
    IExpressionObject object,
    String propertyName,
    IExpressionObject type
  );
  
  /**
   * Unlike addProperty, this call also receives the JSP node the property belongs to.
   */
  public void addNestedProperty(
      IJspNode node,
      IExpressionObject object,
      String propertyName,
      IExpressionObject type
  );

  
  /**
   * Counterpart to addProperty: reads the named property of object.
   */
  public IExpressionObject getProperty(
    IExpressionObject object, String propName
  );
  
  /**
   * Returns the named attribute of a JSP element as an IExpressionObject.
   */
  public IExpressionObject getAttributeValue(IJspElement node, String attrName);
  
}
