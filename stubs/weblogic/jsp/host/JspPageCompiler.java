// Stand-in for the server's page compiler, the host that drives the JSP compiler: it sets up a
// compiler session for a web application (a folder or a war), the way the server does, and checks
// every page. Not the server: no deployment, no servlet container.
package weblogic.jsp.host;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.jsp.provider.JspResourceProvider;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IApplication;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.compiler.client.ClientUtils;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.internal.css.CSSLanguage;
import weblogic.jsp.internal.html.HtmlLanguageX;
import weblogic.jsp.internal.jsp.JspLanguageX;
import weblogic.jsp.internal.jsp.JspTagLibraryParser;
import weblogic.jsp.internal.jsp.config.JspConfigFeatureX;
import weblogic.jsp.internal.jsp.options.JspCompilerOptionsX;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public final class JspPageCompiler
{
  /** The files checked: pages, tag files, HTML and style sheets. */
  private static final java.util.Set<String> PAGES = new java.util.HashSet<String>(
    java.util.Arrays.asList("jsp", "jspx", "jspf", "tag", "tagx", "html", "htm", "css"));

  private final IJavelin _javelin;
  private final ICPL _cpl;
  private final IApplication _app;

  /** A session with the JSP, HTML and CSS languages and one CPL for the web application. */
  public JspPageCompiler(File webapp)
  {
    _javelin = ClientUtils.createCommandLineJavelin(false, false, true);
    _javelin.addLanguage(new JspLanguageX(_javelin));
    _javelin.addLanguage(new HtmlLanguageX(_javelin));
    _javelin.addLanguage(new CSSLanguage(_javelin));
    _app = _javelin.createApplication(webapp.getName());
    _cpl = _app.createCPL(webapp.getName());
    IFile root = FS.getIFile(webapp.getAbsoluteFile());
    _cpl.setFeature(IWebAppProjectFeature.class, new WebApp(root, _cpl));
    JspCompilerOptionsX.createFeature(_cpl);
    JspConfigFeatureX.createFeature(_cpl);
    List binaries = new ArrayList();
    IFile classes = FS.getIFile(root, "WEB-INF/classes");
    if (classes != null && classes.isDirectory()) {
      binaries.add(classes);
    }
    IFile lib = FS.getIFile(root, "WEB-INF/lib");
    if (lib != null && lib.isDirectory() && lib.listIFiles() != null) {
      for (IFile jar : lib.listIFiles()) {
        if (jar.getName().endsWith(".jar")) {
          binaries.add(jar);
        }
      }
    }
    _cpl.setBinaryPaths(binaries);
    // the server gives the CPL the application's class loader before any page is parsed (a page
    // using a tag file loads its attribute types)
    List<java.net.URL> urls = new ArrayList<java.net.URL>();
    for (File f : JspPageBuilder.appClassPath(webapp)) {
      try {
        urls.add(f.getAbsoluteFile().toURI().toURL());
      } catch (java.net.MalformedURLException e) {
        // not a class path entry
      }
    }
    _cpl.setClassLoader(new java.net.URLClassLoader(urls.toArray(new java.net.URL[0]), JspPageCompiler.class.getClassLoader()));
    if (webapp.isFile()) {
      // the classes of a war are loaded straight from the archive
      try {
        _cpl.setClassLoader(new java.net.URLClassLoader(new java.net.URL[] {
          new java.net.URL("jar:" + webapp.getAbsoluteFile().toURI() + "!/WEB-INF/classes/") },
          weblogic.jsp.compiler.jsp.JspExtensionManager.getClassLoader()));
      } catch (java.net.MalformedURLException e) {
        throw new IllegalArgumentException(e);
      }
    }
    List<IFile> sources = new ArrayList<IFile>();
    sources.add(root);
    _cpl.setSourcePaths(sources);
    // and the tag files the TLDs of the jars name (META-INF/tags), checked and built as those of
    // WEB-INF/tags
    for (File jar : JspPageBuilder.appClassPath(webapp)) {
      IFile ar = FS.getIFile(jar.getAbsoluteFile());
      if (jar.isFile()) {
        try (java.util.jar.JarFile jf = new java.util.jar.JarFile(jar)) {
          for (java.util.jar.JarEntry e : java.util.Collections.list(jf.entries())) {
            if (e.getName().startsWith("META-INF/") && e.getName().endsWith(".tld")) {
              for (String[] tf : JspTagLibraryParser.tagFiles(jf.getInputStream(e))) {
                if (tf[1] != null && jf.getEntry(tf[1].substring(1)) != null) {
                  _cpl.addSourceFile(FS.getIFile(ar, tf[1].substring(1)));
                }
              }
            }
          }
        } catch (Exception e) {
          // a jar or TLD that can't be read names no tag file
        }
      }
    }
  }

  public ICPL getCPL() { return _cpl; }

  /** The diagnostics of every page, by the page's path below the web application. */
  public Map<String, List<Diagnostic>> checkAll()
  {
    Map<String, List<Diagnostic>> result = new TreeMap<String, List<Diagnostic>>();
    String rootPath = ((WebApp) _cpl.getFeature(IWebAppProjectFeature.class)).root.getURI().toString();
    if (!rootPath.endsWith("/")) {
      rootPath += "/";
    }
    // tag files first: their directives give the tags' attributes that the pages are checked by
    List<ISourceFile> files = new ArrayList<ISourceFile>(_cpl.getSourceFiles());
    files.sort(java.util.Comparator.comparing(
      (ISourceFile f) -> !f.getIFile().getNameExtension(false).toLowerCase().startsWith("tag")));
    for (ISourceFile sf : files) {
      String path = sf.getIFile().getURI().toString();
      int bang = path.indexOf("!/");
      if (path.startsWith("jar:" + rootPath)) {
        path = path.substring(4 + rootPath.length()); // a jar's tag file: "WEB-INF/lib/j.jar!/META-INF/tags/a.tag"
      } else if (bang >= 0) {
        path = path.substring(bang + 2);
      } else if (path.startsWith(rootPath)) {
        path = path.substring(rootPath.length());
      }
      String ext = sf.getIFile().getNameExtension(false).toLowerCase();
      if (!PAGES.contains(ext) || (path.startsWith("WEB-INF/") && !ext.startsWith("tag"))) {
        continue;
      }
      ILocator locator = ClientUtils.get(_app).checkSourceFile(sf, null);
      DiagnosticList diags = locator == null ? null : locator.getDiagnosticList(true);
      // a nested language's locator may hand on the page's own diagnostics again: each once
      result.put(path, diags == null ? new ArrayList<Diagnostic>()
                 : new ArrayList<Diagnostic>(new java.util.LinkedHashSet<Diagnostic>(diags.get(true))));
    }
    return result;
  }

  /** The host's view of the web application: its root and the version its web.xml declares. */
  static final class WebApp implements IWebAppProjectFeature
  {
    final IFile root;
    private final ICPL _cpl;

    WebApp(IFile root, ICPL cpl)
    {
      this.root = root;
      _cpl = cpl;
    }

    public URI[] getRoots() { return new URI[] { root.getURI() }; }

    public URI[] getVirtualRoots() { return new URI[0]; }

    public URI findRoot(String uri) { return root.getURI(); }

    public URI findResource(String uri)
    {
      if (uri == null) {
        return null;
      }
      IFile f = FS.getIFile(root, uri.startsWith("/") ? uri.substring(1) : uri);
      return f != null && f.exists() ? f.getURI() : null;
    }

    public String getContextPath() { return "/" + root.getName().replaceFirst("\\.war$", ""); }

    public IWebAppProjectFeature[] getWebAppProjects() { return new IWebAppProjectFeature[] { this }; }

    public ICPL getCPL() { return _cpl; }

    /** The version attribute of WEB-INF/web.xml; 2.5 without one. */
    public String getVersion()
    {
      IFile webXml = FS.getIFile(root, "WEB-INF/web.xml");
      if (webXml != null && webXml.exists()) {
        try (java.io.InputStream in = FS.getInputStream(webXml)) {
          String text = new String(in.readAllBytes(), "UTF-8");
          java.util.regex.Matcher m = java.util.regex.Pattern
            .compile("<web-app[^>]*\\sversion\\s*=\\s*\"([0-9.]+)\"").matcher(text);
          if (m.find()) {
            return m.group(1);
          }
        } catch (java.io.IOException e) {
          // no version
        }
      }
      return "2.5";
    }

    public JspResourceProvider getResourceProvider() { return null; }

    public URI[] getExtraLibs() { return null; }
  }

  /** check WEBAPP: prints each page's diagnostics as "page:line: severity: message". */
  public static void main(String[] args)
  {
    if (args.length != 2 || !"check".equals(args[0])) {
      System.err.println("usage: JspPageCompiler check <web application folder or .war>");
      System.exit(2);
    }
    JspPageCompiler host = new JspPageCompiler(new File(args[1]));
    int errors = 0;
    for (Map.Entry<String, List<Diagnostic>> e : host.checkAll().entrySet()) {
      if (e.getValue().isEmpty()) {
        System.out.println(e.getKey() + ": ok");
      }
      for (Diagnostic d : e.getValue()) {
        if (d.getSeverity() == Diagnostic.Severity.ERROR || d.getSeverity() == Diagnostic.Severity.STOP_ERROR) {
          errors++;
        }
        // a diagnostic of the whole file has no line
        String line = d.getStartingLine() < 0 ? "" : ":" + (d.getStartingLine() + 1);
        System.out.println(e.getKey() + line + ": " + d.getSeverity().toString().toLowerCase() + ": "
                           + d.getMessage().replace("\r", "\\r").replace("\n", "\\n"));
      }
    }
    System.exit(errors > 0 ? 1 : 0);
  }
}
