package weblogic.jsp.internal.jsp;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.tagext.FunctionInfo;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.jsp.IJspCompilerOptions;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.internal.jsp.utils.JavaTransformUtils;
import weblogic.jsp.languages.jsp.IJspDirectives;
import weblogic.jsp.languages.jsp.IJspScriptTransform;
import weblogic.jsp.languages.jsptransition.ILangNode;

/**
 * Writes a page's servlet in Java: a class extending the page's superclass with the page's
 * declarations and a _jspService method that writes the template text, runs the scriptlets,
 * prints the expressions and EL results (evaluated through the page context's expression
 * evaluator), and drives the tag handlers of custom tags through their life cycle.
 */
public class JspJavaTransform implements IJspScriptTransform
{
  static final String JSP_URI = "http://java.sun.com/JSP/Page";
  static final String TAG = "javax.servlet.jsp.tagext.Tag";

  protected final ITransformContext _ctx;
  protected IJspDirectives _dirs;
  protected String _className;
  /** Inside a method generated for a tag (returns boolean) rather than the service method. */
  protected boolean _inTagFunction;
  /**
   * Handlers declared inside the current tag function, cleared at each function header. A parent
   * not in this set is out of scope there and is reached through "_parent".
   */
  protected final Set<String> _functionTags = new HashSet<String>();
  /** The fragments to write: a simple tag body's id, or a jsp:attribute element (ITransformAttribute). */
  protected final List<Object> _fragments = new ArrayList<Object>();
  /**
   * Next fragment id. Each id is taken together with an add to _fragments, so it always equals
   * _fragments.size(), and case i of the helper's switch writes _fragments.get(i).
   */
  private int _fragmentCount;
  /** Inside a jsp:include or jsp:forward: its jsp:param elements go into the page's query string. */
  private boolean _pageParams;

  public JspJavaTransform(ITransformContext context)
  {
    _ctx = context;
  }

  protected void a(String s) { _ctx.append(s); }

  protected void line(String s)
  {
    _ctx.append(s);
    _ctx.appendNewline();
  }

  /** A Java string literal of the text; "null" for none (a required attribute missing, reported by the check). */
  public static String quote(String s)
  {
    if (s == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder("\"");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < 32 || c > 126) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.append('"').toString();
  }

  protected String option(String key, String dflt)
  {
    // With no compiler options feature, or no such option, the default is used.
    IJspCompilerOptions o = (IJspCompilerOptions) _ctx.getCPL().getFeature(IJspCompilerOptions.class);
    String v = o == null ? null : o.getCompilerOption(key);
    return v == null ? dflt : v;
  }

  /** The generated class's full name, from the page's path below its web application. */
  protected String computeClassName()
  {
    ICPL cpl = _ctx.getCPL();
    URI uri = JspLanguageX.getRelativePath(_ctx.getFile().getURI(), cpl);
    // A page outside any web application's root is named by its full URI instead.
    if (uri == null) {
      uri = _ctx.getFile().getURI();
    }
    return JavaTransformUtils.getFullClassName(uri.toString(), false, option("packagePrefix", "jsp_servlet"));
  }

  protected String superclass()
  {
    IJspDirectives.IDirectiveInfo ext = _dirs == null ? null : _dirs.getExtends();
    if (ext != null) {
      return ext.getTokenStream().getTextBuffer().getText().trim();
    }
    return option("superclass", "weblogic.servlet.jsp.JspBase");
  }

  public void setDirectives(IJspDirectives directives) { _dirs = directives; }

  public boolean isWellKnown(URI tagUri) { return tagUri != null && JSP_URI.equals(tagUri.toString()); }

  public boolean isStartScope(IToken token) { return false; }

  public boolean isEndScope(IToken token) { return false; }

  public boolean canReuseTagInstance(IToken endToken) { return false; }

  // -- page ---------------------------------------------------------------

  public void addBeforePage()
  {
    _className = computeClassName();
    _ctx.setTransformedClassName(_className);
    int dot = _className.lastIndexOf('.');
    // A class name with no dot gets no package line. dot is then -1, and substring(dot + 1) below
    // gives the whole name.
    if (dot > 0) {
      line("package " + _className.substring(0, dot) + ";");
    }
    line("import javax.servlet.*;");
    line("import javax.servlet.http.*;");
    line("import javax.servlet.jsp.*;");
    if (_dirs != null && _dirs.getImports() != null) {
      for (IJspDirectives.IDirectiveInfo imp : _dirs.getImports()) {
        // One import directive can list several names: "java.util.*, java.io.File" gives two
        // import lines. Empty items are skipped.
        for (String name : imp.getTokenStream().getTextBuffer().getText().split(",")) {
          if (name.trim().length() > 0) {
            line("import " + name.trim() + ";");
          }
        }
      }
    }
    _ctx.append("", false, true);
    line(classHeader(_className.substring(dot + 1)));
  }

  protected String classHeader(String simpleName)
  {
    return "public final class " + simpleName + " extends " + superclass() + " {";
  }

  public void addBeforeDeclarations() { }

  public void addBeforeDeclaration() { _ctx.appendNewline(); }

  public void addAfterDeclaration() { _ctx.appendNewline(); }

  public void addAfterDeclarations() { }

  public void addInternalLifecycle()
  {
    addFunctionMapper();
  }

  /** The EL functions of the page's tag libraries ("prefix:name"), for evaluate. */
  protected void addFunctionMapper()
  {
    // The mapper field is always declared, because evaluate's generated calls pass _jspx_fnmap
    // even when no library is present.
    line("private static final weblogic.jsp.internal.jsp.JspFunctionMapper _jspx_fnmap ="
         + " weblogic.jsp.internal.jsp.JspFunctionMapper.getInstance();");
    Map libs = _dirs == null ? null : _dirs.getTagLibraries();
    if (libs == null) {
      return;
    }
    line("static {");
    for (Object o : libs.values()) {
      ITagLibraryFeature.ITagLibInfoEx lib = (ITagLibraryFeature.ITagLibInfoEx) o;
      // Libraries without a prefix are skipped, since their functions could not be named
      // "prefix:name".
      FunctionInfo[] fns = lib == null || lib.getPrefixString() == null ? null : lib.getTagLibraryInfo().getFunctions();
      for (int i = 0; fns != null && i < fns.length; i++) {
        // the signature reads "ReturnType name(ArgType, ...)"
        String sig = fns[i].getFunctionSignature();
        int open = sig == null ? -1 : sig.indexOf('('), close = sig == null ? -1 : sig.lastIndexOf(')');
        if (open < 0 || close < open) {
          continue;
        }
        // The method name is the last word before "(": "java.lang.String upper(java.lang.String)"
        // gives "upper" with arguments "java.lang.String.class".
        String[] head = sig.substring(0, open).trim().split("\\s+");
        StringBuilder args = new StringBuilder();
        for (String t : sig.substring(open + 1, close).split(",")) {
          if (t.trim().length() > 0) {
            args.append(args.length() == 0 ? "" : ", ").append(t.trim()).append(".class");
          }
        }
        // The EL name comes from the function entry, not from the Java method name.
        line("_jspx_fnmap.mapFunction(" + quote(lib.getPrefixString() + ":" + fns[i].getName()) + ", "
             + fns[i].getFunctionClass().trim() + ".class, " + quote(head[head.length - 1]) + ", new Class[] {" + args + "});");
      }
    }
    line("}");
  }

  public void addBeforeServiceElements()
  {
    line("public void _jspService(HttpServletRequest request, HttpServletResponse response)"
         + " throws java.io.IOException, ServletException {");
    // The locals are written before "try {" so the catch and finally from addAfterServiceElements
    // can see out, pageContext and _jspxFactory.
    serviceLocals();
    line("try {");
    String ct = _dirs == null ? null : _dirs.getContentType();
    line("response.setContentType(" + quote(ct == null ? "text/html" : ct) + ");");
  }

  protected void serviceLocals()
  {
    // Without directives: session on, buffer 8192, autoflush on, and no error page.
    boolean session = _dirs == null || _dirs.isSessionAware();
    String errorPage = _dirs == null || _dirs.getErrorPage() == null ? "null" : quote(_dirs.getErrorPage());
    int buffer = _dirs == null ? 8192 : _dirs.getBufferSize();
    boolean flush = _dirs == null || _dirs.isAutoFlushed();
    line("JspFactory _jspxFactory = JspFactory.getDefaultFactory();");
    line("PageContext pageContext = _jspxFactory.getPageContext(this, request, response, "
         + errorPage + ", " + session + ", " + buffer + ", " + flush + ");");
    // The session variable exists only for session-aware pages.
    if (session) {
      line("HttpSession session = pageContext.getSession();");
    }
    if (_dirs != null && _dirs.isErrorPage()) {
      line("Throwable exception = (Throwable) request.getAttribute(\"javax.servlet.error.exception\");");
    }
    line("ServletContext application = pageContext.getServletContext();");
    line("ServletConfig config = pageContext.getServletConfig();");
    line("JspWriter out = pageContext.getOut();");
    line("Object page = this;");
  }

  public void addAfterServiceElements()
  {
    line("} catch (Throwable _t) {");
    line("if (!(_t instanceof SkipPageException)) {");
    // SkipPageException ends the page quietly. Anything else first drops buffered output, then
    // goes to the page's exception handling. The page context is always released.
    line("if (out != null && out.getBufferSize() != 0) { try { out.clearBuffer(); } catch (java.io.IOException _e) { } }");
    line("pageContext.handlePageException(_t);");
    line("}");
    line("} finally {");
    line("_jspxFactory.releasePageContext(pageContext);");
    line("}");
    line("}");
  }

  public void addFragmentHelper()
  {
    if (_fragments.isEmpty()) {
      return;
    }
    _ctx.append("", true, true);
    line("private class JspFragmentHelper extends javax.servlet.jsp.tagext.JspFragment {");
    line("private final int _id; private final PageContext pageContext; private final javax.servlet.jsp.tagext.JspTag parent;");
    line("JspFragmentHelper(int id, PageContext pc, javax.servlet.jsp.tagext.JspTag p) { _id = id; pageContext = pc; parent = p; }");
    line("public JspContext getJspContext() { return pageContext; }");
    line("public void invoke(java.io.Writer _w) throws JspException, java.io.IOException {");
    // With a writer, output goes to a pushed body that the finally pops. With none, it goes to the
    // page's out.
    line("JspWriter out = _w == null ? pageContext.getOut() : pageContext.pushBody(_w);");
    line("try {");
    line("switch (_id) {");
    for (int i = 0; i < _fragments.size(); i++) {
      line("case " + i + ": {");
      // Fragment code runs inside invoke, a void method outside any tag function. The flag is
      // cleared for each case and then restored, so ret() gives "return;" there.
      boolean was = _inTagFunction;
      _inTagFunction = false;
      if (_fragments.get(i) instanceof ITransformAttribute) {
        _ctx.addAttributeFragment((ITransformAttribute) _fragments.get(i));
      } else {
        _ctx.addTagFragment((String) _fragments.get(i));
      }
      _inTagFunction = was;
      line("break; }");
    }
    line("}");
    // one catch: a fragment of template text alone throws no JspException, and javac refuses a catch of it
    line("} catch (Throwable _t) { if (_t instanceof JspException) throw (JspException) _t; if (_t instanceof java.io.IOException) throw (java.io.IOException) _t; throw new JspException(_t); }");
    line("finally { if (_w != null) pageContext.popBody(); }");
    line("}");
    // Renders the fragment to a string, for jsp:attribute values whose type is not JspFragment.
    line("String text() throws JspException, java.io.IOException { java.io.StringWriter _w = new java.io.StringWriter(); invoke(_w); return _w.toString(); }");
    line("}");
    _ctx.append(null, true, false);
  }

  public void addAfterPage()
  {
    line("}");
    _ctx.append(null, false, false);
  }

  // -- page elements ------------------------------------------------------

  public void addBeforeExpression() { a("out.print("); }

  public void addAfterExpression() { line(");"); }

  public void addBeforeScriptlet() { _ctx.appendNewline(); }

  public void addAfterScriptlet() { _ctx.appendNewline(); }

  public void addTemplateDeclare(String templateText) { }

  public void addStringDeclInJavaExpression(String templateText) { }

  public void addStringInJavaExpression(String text) { a(quote(text)); }

  public void addTemplate(String templateText)
  {
    if (templateText != null && templateText.length() > 0) {
      line("out.write(" + quote(templateText) + ");");
    }
  }

  private static final java.util.regex.Pattern EL =
    java.util.regex.Pattern.compile("\\$\\{(('[^']*')|(\"[^\"]*\")|[^}])*\\}");

  /**
   * The value of the EL expression as the type, from the page's variables; a value of text with
   * expressions in it gives the text with each expression's value in place.
   */
  protected static String evaluate(String expression, String type)
  {
    java.util.regex.Matcher m = EL.matcher(expression);
    // A value that is exactly one EL expression, or holds none, goes to the evaluator whole.
    if ((m.lookingAt() && m.end() == expression.length()) || !m.reset().find()) {
      return "weblogic.jsp.internal.jsp.el.ExpressionEvaluatorImpl.evaluate(" + quote(expression) + ", " + type
        + ".class, pageContext, _jspx_fnmap)";
    }
    // Mixed text joins its literal parts with each expression's String value, then coerces the
    // result: "a${x}b" as T gives coerce("" + "a" + <${x} as String> + "b", T.class).
    StringBuilder sb = new StringBuilder("weblogic.jsp.internal.jsp.el.ConversionUtils.coerce(\"\"");
    int end = 0;
    do {
      if (m.start() > end) {
        sb.append(" + ").append(quote(expression.substring(end, m.start())));
      }
      sb.append(" + ").append(evaluate(m.group(), "java.lang.String"));
      end = m.end();
    } while (m.find());
    if (end < expression.length()) {
      sb.append(" + ").append(quote(expression.substring(end)));
    }
    return sb.append(", ").append(type).append(".class)").toString();
  }

  /**
   * An EL value written to the page, through the expression interceptor; for an attribute of a
   * template element (attr given) only the value, as the caller writes it.
   */
  public void addELEvaluate(String name, ILangNode originalNode, ITransformAttribute attr)
  {
    String value = "(java.lang.String) " + evaluate(name, "java.lang.String");
    if (attr != null) {
      a(value);
    } else {
      line("out.write(_jsp_expressionInterceptor.intercept(" + value
           + ", pageContext, weblogic.servlet.jsp.ExpressionInterceptor.Type.EL));");
    }
  }

  // -- standard actions ---------------------------------------------------

  private static String attr(Map attributes, String name)
  {
    Object v = attributes == null ? null : attributes.get(name);
    if (v == null) {
      return null;
    }
    if (v instanceof ITransformAttribute) {
      return ((ITransformAttribute) v).getValue();
    }
    return v.toString();
  }

  /** A Java expression of the attribute's value: a request-time expression or EL evaluated, else the text. */
  private static String value(Map attributes, String name)
  {
    Object v = attributes == null ? null : attributes.get(name);
    String s = attr(attributes, name);
    // The Java expression is the text between the first '=' and the last '%': "<%= a + b %>" gives
    // String.valueOf( a + b ).
    if (s != null && v instanceof ITransformAttribute && ((ITransformAttribute) v).hasRequestTimeValue()) {
      // "<%= e %>" ("%= e %" in a JSP document)
      return "java.lang.String.valueOf(" + s.substring(s.indexOf('=') + 1, s.lastIndexOf('%')) + ")";
    }
    if (s != null && v instanceof ITransformAttribute && ((ITransformAttribute) v).isELExpression()) {
      return "(java.lang.String) " + evaluate(s, "java.lang.String");
    }
    return quote(String.valueOf(s));
  }

  private static String scope(String s)
  {
    if ("request".equals(s)) return "PageContext.REQUEST_SCOPE";
    if ("session".equals(s)) return "PageContext.SESSION_SCOPE";
    if ("application".equals(s)) return "PageContext.APPLICATION_SCOPE";
    // Any other scope, or none, means page scope.
    return "PageContext.PAGE_SCOPE";
  }

  private String ret()
  {
    // In a tag function, "return true" tells the caller to end the page as well.
    return _inTagFunction ? "return true;" : "return;";
  }

  public void addActionEmpty(URI uri, String localName, Map attributes)
  {
    addActionBefore(uri, localName, attributes);
    addActionAfter(uri, localName, attributes);
  }

  public void addActionBefore(URI uri, String localName, Map attributes)
  {
    // Each branch leaves one block open, either the useBean null check or a plain "{".
    // addActionAfter's final "}" closes it, so the two calls must always pair.
    if ("useBean".equals(localName) && attr(attributes, "id") != null) {
      String id = attr(attributes, "id");
      String cls = attr(attributes, "class");
      String type = attr(attributes, "type");
      String t = type != null ? type : cls != null ? cls : "java.lang.Object";
      String sc = scope(attr(attributes, "scope"));
      line(t + " " + id + " = (" + t + ") pageContext.getAttribute(" + quote(id) + ", " + sc + ");");
      line("if (" + id + " == null) {");
      // With only a type and no class, a missing bean is left null.
      if (cls != null) {
        line(id + " = new " + cls + "();");
        line("pageContext.setAttribute(" + quote(id) + ", " + id + ", " + sc + ");");
      }
    } else {
      line("{");
      if ("include".equals(localName) || "forward".equals(localName)) {
        // Stays set until the include or forward ends, so jsp:param children append to _jspx_page.
        _pageParams = true;
        line("java.lang.StringBuilder _jspx_page = new java.lang.StringBuilder(" + value(attributes, "page") + ");");
      }
    }
  }

  public void addActionAfter(URI uri, String localName, Map attributes)
  {
    if ("param".equals(localName) && _pageParams) {
      // The first parameter adds '?', later ones '&', with names and values URL-encoded in UTF-8:
      // page "a.jsp" with x=1 and y=2 gives "a.jsp?x=1&y=2".
      line("_jspx_page.append(_jspx_page.indexOf(\"?\") < 0 ? '?' : '&').append(java.net.URLEncoder.encode(" + value(attributes, "name")
           + ", \"UTF-8\")).append('=').append(java.net.URLEncoder.encode(" + value(attributes, "value") + ", \"UTF-8\"));");
    } else if ("include".equals(localName)) {
      _pageParams = false;
      line("pageContext.include(_jspx_page.toString(), " + Boolean.parseBoolean(attr(attributes, "flush")) + ");");
    } else if ("forward".equals(localName)) {
      _pageParams = false;
      // "if (true)" keeps javac from rejecting the statements written after the return as
      // unreachable.
      line("if (true) { pageContext.forward(_jspx_page.toString()); " + ret() + " }");
    } else if ("getProperty".equals(localName)) {
      // getProperty is written as the EL expression "${name.property}".
      line("out.print(" + evaluate("${" + attr(attributes, "name") + "." + attr(attributes, "property") + "}", "java.lang.Object") + ");");
    } else if ("setProperty".equals(localName)) {
      String name = attr(attributes, "name");
      String prop = attr(attributes, "property");
      String value = attr(attributes, "value");
      String param = attr(attributes, "param");
      // the text as the property's type; "*": each property with a request parameter of its name
      String v = value != null ? "_value" : "request.getParameter(" + (param != null ? quote(param) : "*".equals(prop) ? "_pd.getName()" : quote(String.valueOf(prop))) + ")";
      line("{ Object _bean = pageContext.findAttribute(" + quote(String.valueOf(name)) + "); java.lang.String _value = "
           + (value != null ? value(attributes, "value") : "null") + ";");
      line("for (java.beans.PropertyDescriptor _pd : java.beans.Introspector.getBeanInfo(_bean.getClass()).getPropertyDescriptors())");
      line("if (" + ("*".equals(prop) ? "" : "_pd.getName().equals(" + quote(String.valueOf(prop)) + ") && ") + "_pd.getWriteMethod() != null && " + v + " != null)");
      line("_pd.getWriteMethod().invoke(_bean, weblogic.jsp.internal.jsp.el.ConversionUtils.coerce(" + v + ", _pd.getPropertyType())); }");
    } else if ("doBody".equals(localName) || "invoke".equals(localName)) {
      // a tag file's body or fragment attribute: to the page's out, or kept in var / varReader
      String f = "doBody".equals(localName) ? "getJspBody()" : "_attr_" + attr(attributes, "fragment");
      String var = attr(attributes, "var"), reader = attr(attributes, "varReader");
      // With neither var nor varReader, invoke gets null and writes to the page's out. A null body
      // or fragment writes nothing.
      line("{ java.io.StringWriter _sw = " + (var == null && reader == null ? "null" : "new java.io.StringWriter()") + "; if (" + f + " != null) " + f + ".invoke(_sw);");
      if (var != null || reader != null) {
        // var takes precedence over varReader.
        line("pageContext.setAttribute(" + quote(var != null ? var : reader) + ", " + (var != null ? "_sw.toString()" : "new java.io.StringReader(_sw.toString())") + ", " + scope(attr(attributes, "scope")) + ");");
      }
      line("}");
    }
    line("}");
  }

  // -- custom tags --------------------------------------------------------

  /** The expression of the tag's parent handler (a JspTag), or "null". */
  private String parentOf(ITransformTag parent)
  {
    if (parent == null) {
      // In a tag function, a tag with no parent tag takes the function's _parent parameter.
      return _inTagFunction ? "_parent" : "null";
    }
    return _inTagFunction && !_functionTags.contains(parent.getName()) ? "_parent" : parent.getName();
  }

  public void addTagDeclare(ITransformTag tag)
  {
    line(tag.getTagClassName() + " " + tag.getName() + " = null;");
    if (_inTagFunction) {
      _functionTags.add(tag.getName());
    }
  }

  public void addTagFunctionCall(ITransformTag tag, ITransformTag parentTag, boolean startScope, boolean reuseTagInstance)
  {
    // A true result means the called function hit SKIP_PAGE, so the caller returns too.
    line("if (_jsp" + tag.getName() + "(pageContext, " + parentOf(parentTag) + ")) " + ret());
  }

  public void addTagFunctionBodyHeader(ITransformTag tag)
  {
    _inTagFunction = true;
    _functionTags.clear();
    line("private boolean _jsp" + tag.getName() + "(PageContext pageContext, javax.servlet.jsp.tagext.JspTag _parent) throws Throwable {");
    line("JspWriter out = pageContext.getOut();");
    line("HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();");
    line("HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();");
  }

  public void addTagFunctionBodyTail()
  {
    // Reaching the end means the page goes on.
    line("return false;");
    line("}");
    _inTagFunction = false;
  }

  public void addTagInit(ITransformTag tag, ITransformTag parentTag, boolean reuse)
  {
    String n = tag.getName();
    line(n + " = new " + tag.getTagClassName() + "();");
    if (tag.isSimple()) {
      line(n + ".setJspContext(pageContext);");
      // A simple tag at page level gets no setParent call.
      if (parentTag != null || _inTagFunction) {
        line(n + ".setParent(" + parentOf(parentTag) + ");");
      }
    } else {
      // a simple tag parent is wrapped in a TagAdapter
      line(n + ".setPageContext(pageContext);");
      line("weblogic.jsp.internal.jsp.utils.JspRuntimeUtils.setParentForClassicTag(" + n + ", " + parentOf(parentTag) + ");");
    }
  }

  private String setter(ITransformAttribute attr)
  {
    String name = attr.getName();
    // "maxRows" gives "setMaxRows".
    return "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }

  /** The type the handler's setter takes (its property's), else the declared one. */
  private String typeOf(ITransformTag tag, ITransformAttribute attr)
  {
    // The type is taken in this order: the attribute's property, the handler class's property, the
    // introspected type, the declared type, and finally String.
    java.beans.PropertyDescriptor pd = attr.getPropertyDescriptor();
    if (pd != null && pd.getPropertyType() != null) {
      return pd.getPropertyType().getCanonicalName();
    }
    if (!tag.isTagfileTag()) {
      Class c = _ctx.resolveType(tag.getTagClassName());
      JspLibrary.Property p = c == null ? null : _ctx.findProperty(c, attr.getName());
      if (p != null && p.getType() != null) {
        return p.getType().getCanonicalName();
      }
    }
    String t = attr.getIntrospectedType() != null ? attr.getIntrospectedType() : attr.getType();
    return t == null ? "java.lang.String" : t;
  }

  /** A Java expression of the type giving the literal value. */
  private String literal(String type, String value)
  {
    ITransformConversion c = _ctx.getConversion(type);
    int code = c == null ? TYPE_OBJECT : c.getTypeCode();
    switch (code) {
      // Boolean text is decided now. Other numbers are parsed when the page runs, so bad text
      // throws NumberFormatException then.
      case TYPE_BOOLEAN: return String.valueOf(Boolean.parseBoolean(value.trim()));
      case TYPE_INT: return "java.lang.Integer.parseInt(" + quote(value.trim()) + ")";
      case TYPE_LONG: return "java.lang.Long.parseLong(" + quote(value.trim()) + ")";
      case TYPE_DOUBLE: return "java.lang.Double.parseDouble(" + quote(value.trim()) + ")";
      case TYPE_FLOAT: return "java.lang.Float.parseFloat(" + quote(value.trim()) + ")";
      case TYPE_SHORT: return "java.lang.Short.parseShort(" + quote(value.trim()) + ")";
      case TYPE_BYTE: return "java.lang.Byte.parseByte(" + quote(value.trim()) + ")";
      // Only the first character is kept, escaped as quote does: "\"" gives '\"'. Empty text gives
      // '\0'.
      case TYPE_CHAR: return value.length() > 0 ? "'" + quote(value.substring(0, 1)).substring(1, quote(value.substring(0, 1)).length() - 1) + "'" : "'\\0'";
      case TYPE_STRING: return quote(value);
      default: return c != null && c.isPrimitive() ? quote(value) : "(" + type + ") (java.lang.Object) " + quote(value);
    }
  }

  public void addTagProperty(ITransformTag tag, ITransformAttribute attr)
  {
    if (attr.getName() == null || "#text".equals(attr.getName())) {
      return;
    }
    // An attribute with no value is treated as empty text.
    String value = attr.getValue() == null ? "" : attr.getValue();
    String type = typeOf(tag, attr);
    // EL is evaluated as the boxed type and cast to it. The setter call unboxes it for a primitive
    // parameter.
    String v = attr.isELExpression() ? "(" + boxed(type) + ") " + evaluate(value, boxed(type)) : literal(type, value);
    if (attr.isDynamicAttribute()) {
      // Dynamic attributes receive the raw text or the EL value as Object, whatever the declared
      // type.
      line(tag.getName() + ".setDynamicAttribute(null, " + quote(attr.getName()) + ", " + (attr.isELExpression() ? evaluate(value, "java.lang.Object") : quote(value)) + ");");
    } else {
      line(tag.getName() + "." + setter(attr) + "(" + v + ");");
    }
  }

  private static String boxed(String type)
  {
    switch (type) {
      case "int": return "java.lang.Integer";
      case "boolean": return "java.lang.Boolean";
      case "long": return "java.lang.Long";
      case "double": return "java.lang.Double";
      case "float": return "java.lang.Float";
      case "short": return "java.lang.Short";
      case "byte": return "java.lang.Byte";
      case "char": return "java.lang.Character";
      default: return type;
    }
  }

  public void addTagProperty(ITransformTag tag, ITransformAttribute attr, String value)
  {
    line(tag.getName() + "." + setter(attr) + "(" + value + ");");
  }

  public void addTagBeforeProperty(ITransformTag tag, ITransformAttribute attr)
  {
    if (attr.isDynamicAttribute()) {
      // Opens the call. The caller writes the value unless it is a fragment, and
      // addTagAfterProperty closes the call.
      a(tag.getName() + ".setDynamicAttribute(null, " + quote(attr.getName()) + ", ");
    } else {
      a(tag.getName() + "." + setter(attr) + "(");
    }
    if (attr.isFragment() || attr.isElementAttribute()) {
      // the jsp:attribute body as a fragment, or its text for an attribute of another type
      String f = "new JspFragmentHelper(" + _fragmentCount++ + ", pageContext, " + tag.getName() + ")";
      _fragments.add(attr);
      String type = boxed(typeOf(tag, attr));
      // Fragment attributes and JspFragment-typed ones get the helper itself. Others get the
      // helper's text converted to the setter's type.
      a(attr.isFragment() || type.endsWith(".JspFragment") ? f : "(" + type + ") weblogic.jsp.internal.jsp.utils.JspRuntimeUtils.convertType(" + f + ".text(), " + type + ".class)");
    }
  }

  public void addTagAfterProperty(ITransformTag tag, ITransformAttribute attr)
  {
    line(");");
  }

  public void addTagRelease(ITransformTag tag)
  {
    // Only classic tags have release().
    if (!tag.isSimple()) {
      line(tag.getName() + ".release();");
    }
  }

  public void addTagVariable(ITransformTag tag, String variable, String className, boolean nested, boolean declareOnly)
  {
    // declareOnly only declares the variable. Otherwise it is reloaded from the attribute of the
    // same name, searched across the scopes.
    if (declareOnly) {
      line(className + " " + variable + " = null;");
    } else {
      line(variable + " = (" + className + ") pageContext.findAttribute(" + quote(variable) + ");");
    }
  }

  public void addTagStartTry(ITransformTag tag)
  {
    line("try {");
  }

  public void addTagEndTry(ITransformTag tag)
  {
    line("} catch (Throwable _t) { " + tag.getName() + ".doCatch(_t); } finally { " + tag.getName() + ".doFinally(); }");
  }

  public void addTagBefore(ITransformTag tag)
  {
    String n = tag.getName();
    if (tag.isSimple()) {
      // Simple tags have no start step; addTagAfter calls doTag.
      return;
    }
    line("int _eval" + n + " = " + n + ".doStartTag();");
    line("if (_eval" + n + " != " + TAG + ".SKIP_BODY) {");
    if (tag.isBody()) {
      // For a body tag, any result other than EVAL_BODY_INCLUDE buffers: out becomes a pushed
      // BodyContent, handed to the handler before doInitBody.
      line("if (_eval" + n + " != " + TAG + ".EVAL_BODY_INCLUDE) { out = pageContext.pushBody(); "
           + n + ".setBodyContent((javax.servlet.jsp.tagext.BodyContent) out); " + n + ".doInitBody(); }");
    }
    line("do {");
  }

  public void addTagAfter(ITransformTag tag, boolean isIterationTag)
  {
    String n = tag.getName();
    if (tag.isSimple()) {
      line(n + ".doTag();");
      return;
    }
    // Only iteration and body tags can repeat the body. Other tags run it once.
    line("} while (" + (tag.isIteration() || tag.isBody()
         ? n + ".doAfterBody() == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN" : "false") + ");");
    if (tag.isBody()) {
      // Pops under the same condition as the push, restoring out.
      line("if (_eval" + n + " != " + TAG + ".EVAL_BODY_INCLUDE) { out = pageContext.popBody(); }");
    }
    line("}");
    // SKIP_PAGE ends the page, or ends the tag function with true.
    line("if (" + n + ".doEndTag() == " + TAG + ".SKIP_PAGE) " + ret());
    line(n + ".release();");
  }

  public String addTagFragment(ITransformTag tag)
  {
    String id = String.valueOf(_fragmentCount++);
    _fragments.add(id);
    line(tag.getName() + ".setJspBody(new JspFragmentHelper(" + id + ", pageContext, " + tag.getName() + "));");
    return id;
  }
}
