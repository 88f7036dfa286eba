package weblogic.jsp.internal.jsp;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagInfo;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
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
    // With no options feature or no packagePrefix option, the package is jsp_servlet.
    String prefix = o == null ? null : o.getCompilerOption("packagePrefix");
    return JavaTransformUtils.computeTagClassName(path, prefix == null ? "jsp_servlet" : prefix);
  }

  protected String computeClassName()
  {
    // an entry of a war or jar ("war:file:/x.war!/WEB-INF/tags/a.tag") has no path of its own:
    // its path in the archive
    java.net.URI uri = _ctx.getFile().getURI();
    // An opaque URI such as "war:file:/x.war!/..." has a null path, so its scheme-specific part is
    // used.
    String path = uri.getPath() != null ? uri.getPath() : uri.getSchemeSpecificPart();
    // indexOf gives -1 without "!/", so +1 keeps the whole path. "file:/x.war!/WEB-INF/tags/a.tag"
    // becomes "/WEB-INF/tags/a.tag".
    return computeTagClassName(path.substring(path.indexOf("!/") + 1), _ctx.getCPL());
  }

  protected String classHeader(String simpleName)
  {
    return "public final class " + simpleName + " extends javax.servlet.jsp.tagext.SimpleTagSupport {";
  }

  /** The attributes the tag file's attribute directives declare. */
  protected TagAttributeInfo[] attributes()
  {
    // Without a DirectiveSet or tag info there are no attributes. The result is always an array,
    // never null.
    ITagLibraryFeature.ITagFileInfoEx tfi = _dirs instanceof JspParser.DirectiveSet
      ? ((JspParser.DirectiveSet) _dirs).getTagFileInfo() : null;
    Object info = tfi == null ? null : tfi.getTagInfoEx();
    TagAttributeInfo[] attrs = info instanceof TagInfo ? ((TagInfo) info).getAttributes() : null;
    return attrs == null ? new TagAttributeInfo[0] : attrs;
  }

  private static String type(TagAttributeInfo a)
  {
    if (a.isFragment()) {
      return "javax.servlet.jsp.tagext.JspFragment";
    }
    return a.getTypeName() == null ? "java.lang.String" : a.getTypeName();
  }

  /**
   * A field and a setter for each attribute, the EL functions and the expression interceptor (set
   * by doTag).
   */
  public void addInternalLifecycle()
  {
    addFunctionMapper();
    line("private weblogic.servlet.jsp.ExpressionInterceptor _jsp_expressionInterceptor;");
    for (TagAttributeInfo a : attributes()) {
      String n = a.getName();
      line("private " + type(a) + " _attr_" + n + ";");
      // The setter capitalizes the first character: "color" becomes setColor(...). This needs a
      // non-empty name.
      line("public void set" + Character.toUpperCase(n.charAt(0)) + n.substring(1) + "(" + type(a) + " v) { _attr_" + n + " = v; }");
    }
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
    line("_jsp_expressionInterceptor = weblogic.jsp.internal.jsp.utils.JspRuntimeUtils.getExpressionInterceptor(config);");
    // the attributes are page attributes while the body runs
    for (TagAttributeInfo a : attributes()) {
      // The previous page attribute is saved before it is replaced and restored in the finally
      // block. A null attribute value leaves the page attribute unchanged.
      line("Object _old_" + a.getName() + " = pageContext.getAttribute(" + quote(a.getName()) + ");");
      line("if (_attr_" + a.getName() + " != null) pageContext.setAttribute(" + quote(a.getName()) + ", _attr_" + a.getName() + ");");
    }
    // This try is closed by addAfterServiceElements, so the two must be emitted as a pair, in this
    // order.
    line("try {");
  }

  public void addAfterServiceElements()
  {
    // JspException and IOException are rethrown as they are; any other Throwable is wrapped in a
    // JspException.
    line("} catch (Throwable _t) { if (_t instanceof JspException) throw (JspException) _t;");
    line("if (_t instanceof java.io.IOException) throw (java.io.IOException) _t; throw new JspException(_t); }");
    line("finally {");
    for (TagAttributeInfo a : attributes()) {
      String q = quote(a.getName());
      // A saved value is put back; when there was none, the attribute is removed from page scope.
      line("if (_old_" + a.getName() + " != null) pageContext.setAttribute(" + q + ", _old_" + a.getName()
           + "); else pageContext.removeAttribute(" + q + ", PageContext.PAGE_SCOPE);");
    }
    line("}");
    line("}");
  }
}
