/*
 * Turns string attribute values into boxed Java values, sets a classic tag's parent, and supplies
 * the expression interceptor for a servlet. The two convertType overloads share the same
 * conversions and differ only in how they treat unlisted targets. setParentForClassicTag wraps a
 * SimpleTag parent in a TagAdapter so that a classic Tag can refer to it. getExpressionInterceptor
 * reads an interceptor from the servlet context and falls back to a shared pass-through instance.
 */
package weblogic.jsp.internal.jsp.utils;

import javax.servlet.ServletConfig;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.SimpleTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagAdapter;

import weblogic.servlet.jsp.ExpressionInterceptor;

public class JspRuntimeUtils {
  
  /**
   * A null or empty s yields the type's default (false, 0, or char 0). Any unlisted target returns
   * s unchanged. Unparsable numeric text throws NumberFormatException from the wrapper
   * constructors.
   */
  public static Object convertType(String s, Class target) {
    boolean useDefault = s == null || s.length() == 0;
    if (target == Boolean.class) {
      // Only "true", ignoring case, gives true, so "yes" becomes false.
      return new Boolean(useDefault ? "false" : s);
    }
    if (target == Byte.class) {
      if (useDefault)
        return new Byte((byte) 0);
      return new Byte(s);
    }
    if (target == Character.class) {
      if (useDefault)
        return new Character((char) 0);
      // Only the first character is kept, so "abc" gives 'a'.
      return new Character(s.charAt(0));
    }
    if (target == Double.class) {
      if (useDefault)
        return new Double(0.0);
      return new Double(s);
    }
    if (target == Float.class) {
      if (useDefault)
        return new Float(0.0F);
      return new Float(s);
    }
    if (target == Integer.class) {
      if (useDefault)
        return new Integer(0);
      return new Integer(s);
    }
    if (target == Short.class) {
      if (useDefault)
        return new Short((short) 0);
      return new Short(s);
    }
    if (target == Long.class) {
      if (useDefault)
        return new Long(0L);
      return new Long(s);
    }
    return s;

  }

  public static Object convertType(String s, Class target, String attribute) {
    boolean useDefault = s == null || s.length() == 0;
    if (target == Boolean.class) {
      return new Boolean(useDefault ? "false" : s);
    }
    if (target == Byte.class) {
      if (useDefault)
        return new Byte((byte) 0);
      return new Byte(s);
    }
    if (target == Character.class) {
      if (useDefault)
        return new Character((char) 0);
      return new Character(s.charAt(0));
    }
    if (target == Double.class) {
      if (useDefault)
        return new Double(0.0);
      return new Double(s);
    }
    if (target == Float.class) {
      if (useDefault)
        return new Float(0.0F);
      return new Float(s);
    }
    if (target == Integer.class) {
      if (useDefault)
        return new Integer(0);
      return new Integer(s);
    }
    if (target == Short.class) {
      if (useDefault)
        return new Short((short) 0);
      return new Short(s);
    }
    if (target == Long.class) {
      if (useDefault)
        return new Long(0L);
      return new Long(s);
    }
    // Unlike the two-argument overload, only String and Object receive s as is. Any other target
    // throws, and the message names the attribute.
    if (target == String.class || target == Object.class) {
      return s;
    }
    throw new ClassCastException("Unable to convert \"" + s + "\" to type \""
        + target.getCanonicalName() + "\" for attribute \"" + attribute + "\"");

  }

  
  /**
   * Use the <code>parent</code> instance as a parent for
   * the  <code>tag</code> if the parent is a <code>SimpleTag</code>
   * then use a TagAdapter
   * @param tag   the tag who's parent you are setting
   * @param parent the parent which might be a <code>SimpleTag</code>
   */
  public static void setParentForClassicTag(Tag tag, JspTag parent) {
    if (parent == null)
    {
      tag.setParent(null);
    }
    else if (parent instanceof SimpleTag)
    {
      // The adapter exposes the SimpleTag through the Tag interface that setParent expects.
      tag.setParent(new TagAdapter((SimpleTag)parent));
    }
    else
    {
      // Any other parent must implement Tag, or the cast throws ClassCastException.
      tag.setParent((Tag)parent);
    }
  }
  
  static class NonOperExpressionInterceptor implements ExpressionInterceptor {
    /**
     * One shared instance; it holds no state.
     */
    static NonOperExpressionInterceptor instance = new NonOperExpressionInterceptor();
    public String intercept(String value, PageContext pageContext, Type type) {
      return value;
    }   
  }
  
  public static ExpressionInterceptor getExpressionInterceptor(ServletConfig config) {
    // The attribute key is the interface's fully qualified name. A stored value of another type
    // makes this cast throw ClassCastException.
    ExpressionInterceptor interceptor = (ExpressionInterceptor) config
        .getServletContext().getAttribute(ExpressionInterceptor.class.getName());

    if (interceptor == null) {
      interceptor = NonOperExpressionInterceptor.instance;
    }
    
    return interceptor;
  }
  
  public static ExpressionInterceptor getNonOperExpressionInterceptor() {
    return NonOperExpressionInterceptor.instance;
  }
}
