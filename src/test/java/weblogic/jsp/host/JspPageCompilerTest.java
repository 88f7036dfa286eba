package weblogic.jsp.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

/** The page checks as the host runs them, on web applications written here. */
class JspPageCompilerTest
{
  /**
   * No namespace on the taglib element, and greet requires name. The test that reads the war
   * compares the TLD with this text byte for byte.
   */
  static final String TLD = "<taglib version=\"2.1\"><tlib-version>1.0</tlib-version><short-name>g</short-name>"
    + "<uri>http://example.com/greet</uri><tag><name>greet</name><tag-class>" + GreetTag.class.getName()
    + "</tag-class><body-content>empty</body-content><attribute><name>name</name><required>true</required>"
    + "<rtexprvalue>true</rtexprvalue></attribute></tag></taglib>";

  /**
   * The import attribute lets List and ArrayList resolve; a declaration, scriptlet, expression,
   * EL, the custom tag and useBean together must give no diagnostics.
   */
  static final String GOOD = "<%@ page contentType=\"text/html\" import=\"java.util.*\" %>\n"
    + "<%@ taglib prefix=\"g\" uri=\"http://example.com/greet\" %>\n"
    + "<html><body>\n"
    + "<%! int hits = 0; %>\n"
    + "<% List<String> l = new ArrayList<String>(); l.add(\"x\"); %>\n"
    + "<p><%= ++hits %> ${1 + 2} ${param.q}</p>\n"
    + "<g:greet name=\"you\"/>\n"
    + "<jsp:useBean id=\"now\" class=\"java.util.Date\"/>\n"
    + "</body></html>\n";

  static final String BAD = "<%@ page contentType=\"text/html\" bogus=\"x\" %>\n"
    + "<%@ taglib prefix=\"g\" uri=\"http://example.com/greet\" %>\n"
    + "<p>${1 + }</p>\n"
    + "<g:greet/>\n"
    + "<g:greet name=\"a\">\n";

  static void write(Path root, String path, String text) throws Exception
  {
    Path p = root.resolve(path);
    Files.createDirectories(p.getParent());
    // Written as UTF-8, so the é of the page-encoding test reaches disk as UTF-8 bytes.
    Files.write(p, text.getBytes(StandardCharsets.UTF_8));
  }

  static Path webapp(Path dir) throws Exception
  {
    write(dir, "WEB-INF/tlds/greet.tld", TLD);
    write(dir, "good.jsp", GOOD);
    write(dir, "bad.jsp", BAD);
    write(dir, "ok.html", "<html><body><div><p>text</div></body></html>\n");
    write(dir, "open.html", "<html>\n<body>\n<div><span>text\n</div></body></html>\n");
    write(dir, "style.css", "body { color: #333; }\np.note, div#main > a { font-size: 12px; }\n");
    return dir;
  }

  /** "line: message" of each diagnostic of the page. */
  static List<String> lines(Map<String, List<Diagnostic>> result, String page)
  {
    List<String> out = new ArrayList<String>();
    for (Diagnostic d : result.get(page)) {
      // Starting lines count from 0; adding 1 gives the page line, so the bogus attribute on the
      // first line reads "1: ...".
      out.add((d.getStartingLine() + 1) + ": " + d.getMessage());
    }
    return out;
  }

  @Test
  void checksPagesHtmlAndStyleSheets(@TempDir Path dir) throws Exception
  {
    Map<String, List<Diagnostic>> result = new JspPageCompiler(webapp(dir).toFile()).checkAll();

    assertEquals(List.of(), lines(result, "good.jsp"));
    assertEquals(List.of(), lines(result, "ok.html"));
    assertEquals(List.of(), lines(result, "style.css"));
    assertEquals(List.of(
      "1: Unknown directive attribute bogus",
      "3: Invalid EL expression \"${1 + }\": Encountered \"}\" at line 1, column 7.",
      "4: Required attribute \"name\" of tag g:greet is missing",
      "5: The tag is not closed; its end tag is missing"), lines(result, "bad.jsp"));
    assertEquals(List.of("3: The element <span> is not closed"), lines(result, "open.html"));
  }

  @Test
  void jspSettingsOfWebXmlTakeEffect(@TempDir Path dir) throws Exception
  {
    webapp(dir);
    write(dir, "WEB-INF/web.xml", "<web-app version=\"2.5\"><jsp-config>"
      + "<jsp-property-group><url-pattern>*.jsp</url-pattern><el-ignored>true</el-ignored></jsp-property-group>"
      + "<jsp-property-group><url-pattern>/admin/*</url-pattern><scripting-invalid>true</scripting-invalid>"
      + "</jsp-property-group></jsp-config></web-app>");
    write(dir, "admin/a.jsp", "<p>admin</p>\n<% int x = 1; %>\n");
    write(dir, "b.jsp", "<p>other</p>\n<% int x = 1; %>\n");

    Map<String, List<Diagnostic>> result = new JspPageCompiler(dir.toFile()).checkAll();

    // EL is ignored: the bad expression is text
    assertEquals(List.of(
      "1: Unknown directive attribute bogus",
      "4: Required attribute \"name\" of tag g:greet is missing",
      "5: The tag is not closed; its end tag is missing"), lines(result, "bad.jsp"));
    assertEquals(List.of("2: Scripting is not allowed in this page by the web application settings"),
                 lines(result, "admin/a.jsp"));
    assertEquals(List.of(), lines(result, "b.jsp"));
  }

  @Test
  void pagesAreReadFromFoldersAndWars(@TempDir Path dir) throws Exception
  {
    Path app = webapp(dir.resolve("app"));
    File war = dir.resolve("app.war").toFile();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(war))) {
      // Only the two pages and the TLD go into the war; the html and css files are left out.
      for (String name : new String[] { "good.jsp", "bad.jsp", "WEB-INF/tlds/greet.tld" }) {
        out.putNextEntry(new JarEntry(name));
        out.write(Files.readAllBytes(app.resolve(name)));
        out.closeEntry();
      }
    }

    IFile root = FS.getIFile(war);
    assertTrue(root.isArchive());
    IFile entry = FS.getIFile(root, "WEB-INF/tlds/greet.tld");
    // An entry of a war is addressed as war: plus the archive's file URI, then "!/" and the path
    // inside it.
    assertEquals("war:" + war.toURI() + "!/WEB-INF/tlds/greet.tld", entry.getURI().toString());
    try (java.io.InputStream in = FS.getInputStream(FS.getIFile(entry.getURI()))) {
      assertEquals(TLD, new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    IFile folder = FS.getIFile(app.toFile());
    List<String> names = new ArrayList<String>();
    for (IFile f : folder.listIFiles()) {
      names.add(f.getName());
    }
    assertTrue(names.containsAll(List.of("good.jsp", "bad.jsp", "WEB-INF")));

    Map<String, List<Diagnostic>> result = new JspPageCompiler(war).checkAll();
    assertEquals(List.of(), lines(result, "good.jsp"));
    // The same four errors as BAD gives from a folder.
    assertEquals(4, lines(result, "bad.jsp").size());
  }

  @Test
  void initialCompileRunsTheWorkingSetAndUnknownFilesAreSkipped(@TempDir Path dir) throws Exception
  {
    JspPageCompiler host = new JspPageCompiler(webapp(dir).toFile());
    weblogic.jsp.compiler.ICPL cpl = host.getCPL();
    List<Integer> percents = new ArrayList<Integer>();
    // The callback receives progress in percent; 100 means the working set was fully compiled.
    weblogic.jsp.compiler.client.ClientUtils.get(cpl.getApplication()).initialCompile(cpl, percents::add);
    assertTrue(percents.contains(100), percents.toString());

    // a file the CPL does not know is skipped: no source file is made for it
    IFile missing = FS.getIFile(dir.resolve("missing.jsp").toFile());
    // missing.jsp was never written, so the CPL does not know it.
    weblogic.jsp.compiler.client.ClientUtils.get(cpl.getApplication()).compileAsync(cpl, java.util.Set.of(missing));
    assertNull(cpl.getSourceFile(missing));
  }

  @Test
  void aBuildAfterAnInterruptReturns(@TempDir Path dir) throws Exception
  {
    weblogic.jsp.compiler.ICPL cpl = new JspPageCompiler(webapp(dir.resolve("app")).toFile()).getCPL();
    weblogic.jsp.compiler.client.ClientUtils.I utils = weblogic.jsp.compiler.client.ClientUtils.get(cpl.getApplication());
    IFile out = FS.getIFile(Files.createDirectories(dir.resolve("out")).toFile());
    // Interrupted before the build starts; the build must still return. The preemptive timeout
    // fails the test after 30 seconds instead of letting it hang.
    utils.interrupt();
    assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), () -> utils.build(cpl, out, new java.util.HashMap()));
  }

  @Test
  void pageEncodingOfWebXmlTakesEffect(@TempDir Path dir) throws Exception
  {
    write(dir, "WEB-INF/web.xml", "<web-app version=\"2.5\"><jsp-config><jsp-property-group>"
      + "<url-pattern>/utf/*</url-pattern><page-encoding>UTF-8</page-encoding></jsp-property-group>"
      + "</jsp-config></web-app>");
    write(dir, "utf/cafe.jsp", "<p>caf\u00e9</p>\n");
    write(dir, "utf/clash.jsp", "<p>x</p>\n<%@ page pageEncoding=\"ISO-8859-1\" %>\n");
    write(dir, "other.jsp", "<p>x</p>\n");

    JspPageCompiler host = new JspPageCompiler(dir.toFile());
    Map<String, List<Diagnostic>> result = host.checkAll();

    assertEquals(List.of(), lines(result, "utf/cafe.jsp"));
    assertTrue(lines(result, "utf/clash.jsp").contains(
      "2: The pageEncoding differs from the page encoding of the web application's JSP settings"),
      lines(result, "utf/clash.jsp").toString());
    assertEquals("UTF-8", encoding(host, dir.resolve("utf/cafe.jsp")));
    assertEquals("ISO-8859-1", encoding(host, dir.resolve("other.jsp")));
  }

  /**
   * Finds the CPL's source file for the page by comparing IFiles; null when the CPL has none for
   * it.
   */
  static String encoding(JspPageCompiler host, Path page) throws Exception
  {
    IFile file = FS.getIFile(page.toFile());
    for (weblogic.jsp.compiler.ISourceFile sf : host.getCPL().getSourceFiles()) {
      if (sf.getIFile().equals(file)) {
        return ((weblogic.jsp.internal.SourceFile) sf).getEncoding();
      }
    }
    return null;
  }

  @Test
  void tagFilesIncludesAndUnknownAttributes(@TempDir Path dir) throws Exception
  {
    webapp(dir);
    // box requires title.
    write(dir, "WEB-INF/tags/box.tag", "<%@ tag body-content=\"scriptless\" %>\n"
      + "<%@ attribute name=\"title\" required=\"true\" %>\n<h2>${title}</h2><jsp:doBody/>\n");
    write(dir, "inc/head.jspf", "<p>head</p>\n");
    write(dir, "tags.jsp", "<%@ taglib prefix=\"t\" tagdir=\"/WEB-INF/tags\" %>\n"
      + "<%@ taglib prefix=\"g\" uri=\"http://example.com/greet\" %>\n"
      + "<%@ include file=\"/inc/head.jspf\" %>\n"
      + "<t:box title=\"a\"><b>${1}</b></t:box>\n"
      + "<t:box><jsp:attribute name=\"title\">b</jsp:attribute><jsp:body>c</jsp:body></t:box>\n"
      + "<t:box>no title</t:box>\n"
      + "<t:box title=\"a\" color=\"red\"/>\n"
      + "<g:greet name=\"a\" color=\"red\"/>\n"
      + "<%@ include file=\"/inc/missing.jspf\" %>\n"
      + "<jsp:useBean class=\"java.util.Date\"/>\n");

    Map<String, List<Diagnostic>> result = new JspPageCompiler(dir.toFile()).checkAll();

    assertEquals(List.of(), lines(result, "WEB-INF/tags/box.tag"));
    assertEquals(List.of(
      "6: Required attribute \"title\" of tag t:box is missing",
      "7: The tag t:box has no attribute \"color\"",
      "8: The tag g:greet has no attribute \"color\"",
      "9: The included file was not found",
      "10: Required attribute \"id\" of tag jsp:useBean is missing"), lines(result, "tags.jsp"));

    // the same from a war
    File war = Files.createTempFile("tags", ".war").toFile();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(war))) {
      for (String name : new String[] { "WEB-INF/tags/box.tag", "WEB-INF/tlds/greet.tld", "inc/head.jspf", "tags.jsp" }) {
        out.putNextEntry(new JarEntry(name));
        out.write(Files.readAllBytes(dir.resolve(name)));
        out.closeEntry();
      }
    }
    Map<String, List<Diagnostic>> fromWar = new JspPageCompiler(war).checkAll();
    war.delete();
    assertEquals(lines(result, "tags.jsp"), lines(fromWar, "tags.jsp"));
    assertEquals(List.of(), lines(fromWar, "WEB-INF/tags/box.tag"));
  }

  @Test
  void tagFilesOfAJarsTldGiveTheirAttributes(@TempDir Path dir) throws Exception
  {
    // The TLD sits in a jar under WEB-INF/lib, and its tag file path points inside that jar. The
    // tag file's diagnostics are keyed by the jar path, then "!", then the entry path.
    Files.createDirectories(dir.resolve("WEB-INF/lib"));
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(dir.resolve("WEB-INF/lib/j.jar").toFile()))) {
      out.putNextEntry(new JarEntry("META-INF/j.tld"));
      out.write(("<taglib version=\"2.1\"><tlib-version>1.0</tlib-version><short-name>j</short-name><uri>http://example.com/j</uri>"
        + "<tag-file><name>hi</name><path>/META-INF/tags/hi.tag</path></tag-file></taglib>").getBytes(StandardCharsets.UTF_8));
      out.putNextEntry(new JarEntry("META-INF/tags/hi.tag"));
      out.write("<%@ attribute name=\"who\" %>Hi, ${who}!".getBytes(StandardCharsets.UTF_8));
    }
    write(dir, "jar.jsp", "<%@ taglib prefix=\"j\" uri=\"http://example.com/j\" %>\n<j:hi who=\"Ann\"/>\n");

    Map<String, List<Diagnostic>> result = new JspPageCompiler(dir.toFile()).checkAll();

    assertEquals(List.of(), lines(result, "jar.jsp"));
    assertEquals(List.of(), lines(result, "WEB-INF/lib/j.jar!/META-INF/tags/hi.tag"));
  }

  @Test
  void unknownLibrariesAndDirectiveValues(@TempDir Path dir) throws Exception
  {
    write(dir, "bool.jsp", "<%@ page isELIgnored=\"maybe\" %>\n<%@ page session=\"false\" %>\n");
    write(dir, "lib.jsp", "<%@ taglib prefix=\"z\" uri=\"http://nowhere/lib\" %>\n"
      + "<%@ taglib prefix=\"y\" tagdir=\"/WEB-INF/tags/none\" %>\n");

    Map<String, List<Diagnostic>> result = new JspPageCompiler(dir.toFile()).checkAll();

    assertEquals(List.of("1: The value must be true or false"), lines(result, "bool.jsp"));
    assertEquals(List.of(
      "1: The tag library http://nowhere/lib was not found (no TLD under WEB-INF or in a jar of WEB-INF/lib declares it)",
      "2: The taglib directive has no uri or tagdir",
      "2: The tagdir must be an existing folder under /WEB-INF/tags"), lines(result, "lib.jsp"));
  }
}
