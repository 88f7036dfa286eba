// Stand-in for the server's page compiler, its build step (beside JspPageCompiler, the check
// start): builds every page and tag file of a web application into servlet classes with the
// chosen Java compiler, and runs a built page in embedded Tomcat the way the server's servlet
// container would (one servlet a page, the built classes before the application's).
package weblogic.jsp.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.Servlet;
import javax.servlet.jsp.JspFactory;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.compiler.client.ClientUtils;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.internal.java.JavaCompilationContext;
import weblogic.jsp.internal.jsp.utils.JavaTransformUtils;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;
import weblogic.utils.classloaders.ClasspathClassFinder;
import weblogic.utils.classloaders.GenericClassLoader;

public final class JspPageBuilder
{
  static final String PACKAGE_PREFIX = "jsp_servlet";

  private JspPageBuilder() {}

  /** The class path of the web application: WEB-INF/classes and the jars of WEB-INF/lib. */
  static List<File> appClassPath(File webapp)
  {
    List<File> cp = new ArrayList<File>();
    cp.add(new File(webapp, "WEB-INF/classes"));
    File[] jars = new File(webapp, "WEB-INF/lib").listFiles();
    if (jars != null) {
      for (File jar : jars) {
        if (jar.getName().endsWith(".jar")) {
          cp.add(jar);
        }
      }
    }
    return cp;
  }

  /**
   * Builds the web application's pages and tag files into out (classes, and the Java sources too
   * with -keepGenerated) with "javac" or "jdt"; returns each file's diagnostics by its path.
   */
  public static Map<String, List<Diagnostic>> build(File webapp, File out, Map<String, String> props,
                                                    String compiler) throws InterruptedException
  {
    JspPageCompiler host = new JspPageCompiler(webapp);
    CPL cpl = (CPL) host.getCPL();
    // The loader's class path, as the compilers read it: the platform's classes (jrt-fs.jar, for
    // the JDT compiler), the server's class path, the built pages and tag files and the
    // application's classes, existing entries only.
    out.mkdirs();
    List<File> entries = new ArrayList<File>();
    entries.add(new File(System.getProperty("java.home"), "lib/jrt-fs.jar"));
    for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
      entries.add(new File(e));
    }
    entries.add(out);
    entries.addAll(appClassPath(webapp));
    StringBuilder cp = new StringBuilder();
    for (File f : entries) {
      if (f.exists()) {
        cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(f.getAbsolutePath());
      }
    }
    GenericClassLoader loader =
      new GenericClassLoader(new ClasspathClassFinder(cp.toString()), JspPageBuilder.class.getClassLoader());
    cpl.setClassLoader(loader);
    cpl.setPackagePrefix(PACKAGE_PREFIX);
    JavaCompilationContext context = "jdt".equals(compiler)
      ? new JavaCompilationContext.JDTJavaCompilationContext()
      : new JavaCompilationContext.JavacJavaCompilationContext();
    context.init(PACKAGE_PREFIX, loader, new HashMap<String, String>());
    cpl.setJavaCompilationContext(context);
    props.put("srcroots", webapp.getAbsolutePath());
    // the pages and tag files (not the rest of WEB-INF); tag files first: a page loads the
    // handler classes of the tag files it uses
    String root = webapp.getAbsoluteFile().toURI().toString();
    Set<ISourceFile> tagFiles = new LinkedHashSet<ISourceFile>();
    Set<ISourceFile> pages = new LinkedHashSet<ISourceFile>();
    for (ISourceFile sf : cpl.getSourceFiles()) {
      String path = sf.getIFile().getURI().toString();
      if (path.endsWith(".tag") || path.endsWith(".tagx")) {
        tagFiles.add(sf);
      } else if (!path.startsWith(root + "WEB-INF/") && (path.endsWith(".jsp") || path.endsWith(".jspx"))) {
        pages.add(sf);
      }
    }
    IFile outRoot = FS.getIFile(out.getAbsoluteFile());
    Map<Object, Object> result = new HashMap<Object, Object>();
    result.putAll(ClientUtils.get(cpl.getApplication()).build(cpl, tagFiles, outRoot, props));
    result.putAll(ClientUtils.get(cpl.getApplication()).build(cpl, pages, outRoot, props));
    Map<String, List<Diagnostic>> diags = new TreeMap<String, List<Diagnostic>>();
    for (Map.Entry<Object, Object> e : result.entrySet()) {
      String path = ((IJavelinFile) e.getKey()).getIFile().getURI().toString();
      if (path.startsWith(root)) {
        path = path.substring(root.length());
      }
      // a file that built clean after an earlier failure is listed without diagnostics
      DiagnosticList list = (DiagnosticList) e.getValue();
      diags.put(path, list == null ? new ArrayList<Diagnostic>() : new ArrayList<Diagnostic>(new LinkedHashSet<Diagnostic>(list.get(true))));
    }
    context.cleanUp();
    return diags;
  }

  /**
   * Serves the page built into out in embedded Tomcat (127.0.0.1, a free port) and returns the
   * status and body of a GET of the page's path (with its query, if any).
   */
  public static String get(File webapp, File out, String path) throws Exception
  {
    List<URL> urls = new ArrayList<URL>();
    urls.add(out.getAbsoluteFile().toURI().toURL());
    for (File f : appClassPath(webapp)) {
      urls.add(f.getAbsoluteFile().toURI().toURL());
    }
    String page = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
    File base = Files.createTempDirectory("jsp-tomcat").toFile();
    Tomcat tomcat = new Tomcat();
    tomcat.setBaseDir(base.getAbsolutePath());
    tomcat.getConnector().setPort(0);
    tomcat.getConnector().setProperty("address", "127.0.0.1");
    try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), JspPageBuilder.class.getClassLoader())) {
      if (JspFactory.getDefaultFactory() == null) {
        JspFactory.setDefaultFactory(new org.apache.jasper.runtime.JspFactoryImpl());
      }
      Context ctx = tomcat.addContext("", webapp.getAbsolutePath());
      ctx.setParentClassLoader(loader);
      org.apache.catalina.session.StandardManager sessions = new org.apache.catalina.session.StandardManager();
      sessions.setPathname(null); // sessions are not saved on stop
      ctx.setManager(sessions);
      // one servlet a built page, at the page's path (a page includes or forwards to others)
      List<String> pages = new ArrayList<String>();
      pagePaths(webapp, "", pages);
      if (!pages.contains(page)) {
        pages.add(page);
      }
      for (String p : pages) {
        String className = JavaTransformUtils.getFullClassName(p, false, PACKAGE_PREFIX);
        if (p.equals(page) || loader.getResource(className.replace('.', '/') + ".class") != null) {
          Tomcat.addServlet(ctx, p, (Servlet) loader.loadClass(className).getDeclaredConstructor().newInstance());
          ctx.addServletMappingDecoded(p, p);
        }
      }
      tomcat.start();
      int port = tomcat.getConnector().getLocalPort();
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
      int status = c.getResponseCode();
      InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
      String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
      return status + "\n" + body;
    } finally {
      tomcat.stop();
      tomcat.destroy();
      try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(base.toPath())) {
        files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
      }
    }
  }

  /** The paths of the pages below dir ("/a/b.jsp"), WEB-INF left out. */
  private static void pagePaths(File dir, String path, List<String> pages)
  {
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      String p = path + "/" + files[i].getName();
      if (files[i].isDirectory() && !"/WEB-INF".equals(p)) {
        pagePaths(files[i], p, pages);
      } else if (p.endsWith(".jsp") || p.endsWith(".jspx")) {
        pages.add(p);
      }
    }
  }

  /**
   * build WEBAPP OUT [-keepGenerated] [-s SRCDIR] [-compiler javac|jdt]: prints each file's
   * diagnostics as "file:line: severity: message"; get WEBAPP OUT /page.jsp[?query]: prints the
   * built page's response.
   */
  public static void main(String[] args) throws Exception
  {
    if (args.length == 4 && "get".equals(args[0])) {
      System.out.print(get(new File(args[1]), new File(args[2]), args[3]));
      return;
    }
    if (args.length < 3 || !"build".equals(args[0])) {
      System.err.println("usage: JspPageBuilder build <web application> <output folder> [-keepGenerated] [-s <source folder>] [-compiler javac|jdt]\n"
                         + "       JspPageBuilder get <web application> <output folder> </page.jsp>");
      System.exit(2);
    }
    Map<String, String> props = new HashMap<String, String>();
    String compiler = "javac";
    for (int i = 3; i < args.length; i++) {
      if (ClientUtils.BUILD_PROP_KEEP_GENERATED.equals(args[i])) {
        props.put(ClientUtils.BUILD_PROP_KEEP_GENERATED, "true");
      } else if (ClientUtils.BUILD_PROP_GEN_SRC_DIR.equals(args[i]) && i + 1 < args.length) {
        props.put(ClientUtils.BUILD_PROP_GEN_SRC_DIR, args[++i]);
      } else if ("-compiler".equals(args[i]) && i + 1 < args.length) {
        compiler = args[++i];
      }
    }
    int errors = 0;
    for (Map.Entry<String, List<Diagnostic>> e : build(new File(args[1]), new File(args[2]), props, compiler).entrySet()) {
      for (Diagnostic d : e.getValue()) {
        if (d.getSeverity() == Diagnostic.Severity.ERROR || d.getSeverity() == Diagnostic.Severity.STOP_ERROR) {
          errors++;
        }
        System.out.println(e.getKey() + ":" + (d.getStartingLine() + 1) + ": "
                           + d.getSeverity().toString().toLowerCase() + ": " + d.getMessage());
      }
    }
    System.out.println(errors == 0 ? "build: ok" : "build: " + errors + " error(s)");
    System.exit(errors > 0 ? 1 : 0);
  }
}
