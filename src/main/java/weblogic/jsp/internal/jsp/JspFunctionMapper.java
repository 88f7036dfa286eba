/*
 * Maps qualified EL function names to reflected methods: mapFunction stores a class's declared
 * method under its qualified name, and resolveFunction rebuilds that key from prefix and local
 * name to fetch it.
 */
package weblogic.jsp.internal.jsp;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.el.FunctionMapper;

/**
 * A <b>FunctionMapper</b> implementation.
 */

// Also implements the older javax.servlet.jsp.el.FunctionMapper interface.

public class JspFunctionMapper
  extends FunctionMapper implements javax.servlet.jsp.el.FunctionMapper
{

		private Map<String, Method> _fnmap = new HashMap<String, Method>();

  private JspFunctionMapper() {}

		public static JspFunctionMapper getInstance() { return new JspFunctionMapper(); }

  public Method resolveFunction(String prefix, String localName) {
    if (_fnmap != null) {
      // The key is prefix, colon, local name, so prefix fn and name trim look up fn:trim; an
      // unmapped name yields null.
      return _fnmap.get(prefix + ":" + localName);
    }
    return null;
  }

  public void mapFunction(String fqName, Class c, String methodName, Class[] args) {
    try {
      // Only methods declared on c itself match, not inherited ones.
      java.lang.reflect.Method method = c.getDeclaredMethod(methodName, args);
      _fnmap.put(fqName, method);
    } catch (NoSuchMethodException e) {
      throw new RuntimeException("Invalid function mapping - no such method: " + 
                       e.getMessage());
    }
  }
}
