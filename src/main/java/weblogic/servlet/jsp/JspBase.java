package weblogic.servlet.jsp;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

import weblogic.jsp.internal.jsp.utils.JspRuntimeUtils;

/**
 * The default superclass of a generated page servlet (JspCompilerOptions' "superclass"). The
 * servlet life cycle is handed on to the page's jspInit, _jspService and jspDestroy.
 */
public abstract class JspBase extends HttpServlet implements HttpJspPage
{
  /** Read by the generated code around EL values; set from the servlet context on init. */
  protected ExpressionInterceptor _jsp_expressionInterceptor =
    JspRuntimeUtils.getNonOperExpressionInterceptor();

  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    // Read before jspInit runs, so the page's init already sees the web application's interceptor.
    _jsp_expressionInterceptor = JspRuntimeUtils.getExpressionInterceptor(config);
    jspInit();
  }

  public void jspInit()
  {
  }

  public void destroy()
  {
    // The page's jspDestroy runs before the servlet's own destroy.
    jspDestroy();
    super.destroy();
  }

  public void jspDestroy()
  {
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    // Overriding service sends every HTTP method straight to _jspService, bypassing HttpServlet's
    // doGet and doPost dispatch.
    _jspService(request, response);
  }

  public abstract void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException;
}
