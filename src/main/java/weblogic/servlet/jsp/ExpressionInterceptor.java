package weblogic.servlet.jsp;

import javax.servlet.jsp.PageContext;

/**
 * Sees every value a page writes from an expression before it reaches the response. A web
 * application installs one as the servlet context attribute named by this interface; pages without
 * one use JspRuntimeUtils' pass-through interceptor.
 */
public interface ExpressionInterceptor
{
  /** Where the value came from. */
  enum Type { EL }

  /**
   * The type tells where the value came from. EL is its only value.
   */
  String intercept(String value, PageContext pageContext, Type type);
}
