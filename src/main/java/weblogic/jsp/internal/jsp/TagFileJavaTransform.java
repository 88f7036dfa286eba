package weblogic.jsp.internal.jsp;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.jsp.IJspCompilerOptions;
import weblogic.jsp.internal.jsp.utils.JavaTransformUtils;

/**
 * Writes a tag file's handler in Java: a simple tag whose doTag runs the tag file's body.
 */
public class TagFileJavaTransform extends JspJavaTransform
{
  public TagFileJavaTransform(ITransformContext context)
  {
    super(context);
  }

  /** The class name of the handler of the tag file at the path, in the CPL's package. */
  public static String computeTagClassName(String path, ICPL cpl)
  {
    IJspCompilerOptions o = (IJspCompilerOptions) cpl.getFeature(IJspCompilerOptions.class);
    String prefix = o == null ? null : o.getCompilerOption("packagePrefix");
    return JavaTransformUtils.computeTagClassName(path, prefix == null ? "jsp_servlet" : prefix);
  }

  protected String computeClassName()
  {
    return computeTagClassName(_ctx.getFile().getURI().getPath(), _ctx.getCPL());
  }

  protected String classHeader(String simpleName)
  {
    return "public final class " + simpleName + " extends javax.servlet.jsp.tagext.SimpleTagSupport {";
  }

  public void addBeforeServiceElements()
  {
    line("public void doTag() throws JspException, java.io.IOException {");
    line("PageContext pageContext = (PageContext) getJspContext();");
    line("HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();");
    line("HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();");
    line("HttpSession session = pageContext.getSession();");
    line("ServletContext application = pageContext.getServletContext();");
    line("ServletConfig config = pageContext.getServletConfig();");
    line("JspWriter out = pageContext.getOut();");
    line("try {");
  }

  public void addAfterServiceElements()
  {
    line("} catch (JspException _e) { throw _e; } catch (java.io.IOException _e) { throw _e; }");
    line("catch (Throwable _t) { throw new JspException(_t); }");
    line("}");
  }
}
