/*
 * Tests the page compiler end to end: a small web application is written to a temporary directory,
 * its pages are built into servlet classes with a chosen Java compiler, and the built pages are
 * requested through JspPageBuilder.get. The assertions check the response text, the diagnostics
 * and their page lines, and the SMAP line mapping of a built class. TaglibDescriptorsTest also
 * uses write and webapp.
 */
package weblogic.jsp.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.internal.jsp.utils.SMAPUtils;

class JspPageBuilderTest {

  /**
   * Creates the parent directories first, so deep paths such as WEB-INF/tags work.
   */
  static void write(Path root, String path, String text) throws Exception {
    Path f = root.resolve(path);
    Files.createDirectories(f.getParent());
    Files.writeString(f, text);
  }

  /** A web application with a page using scriptlets, expressions, EL, standard actions, a custom tag and a tag file. */
  static Path webapp(Path dir) throws Exception {
    // text accepts request-time values, while times has no rtexprvalue and so only takes a
    // literal. The function twice is bound to the static ShoutTag.twice.
    Path app = dir.resolve("app");
    write(app, "WEB-INF/t.tld", "<taglib xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.1\">\n"
        + "<tlib-version>1.0</tlib-version><short-name>t</short-name><uri>http://example.com/t</uri>\n"
        + "<tag><name>shout</name><tag-class>weblogic.jsp.host.ShoutTag</tag-class><body-content>empty</body-content>\n"
        + "<attribute><name>text</name><required>true</required><rtexprvalue>true</rtexprvalue></attribute>\n"
        + "<attribute><name>times</name></attribute></tag>\n"
        + "<function><name>twice</name><function-class>weblogic.jsp.host.ShoutTag</function-class>\n"
        + "<function-signature>java.lang.String twice(java.lang.String)</function-signature></function>\n"
        + "</taglib>\n");
    // The tag file prints its name attribute, then the body it was given.
    write(app, "WEB-INF/tags/greet.tag", "<%@ attribute name=\"name\" required=\"true\" %>Hello, ${name}!<jsp:doBody/>");
    // Expected values: the scriptlet gives n=42 (6 * 7), ${1 + 2} gives 3, and twice('ab') gives
    // abab.
    write(app, "hello.jsp", "<%@ taglib prefix=\"t\" uri=\"http://example.com/t\" %>\n"
        + "<%@ taglib prefix=\"g\" tagdir=\"/WEB-INF/tags\" %>\n"
        + "<html><body>\n"
        + "<% int n = 6 * 7; %>\n"
        + "n=<%= n %>\n"
        + "el=${1 + 2} ${param.who} ${t:twice('ab')}\n"
        + "<t:shout text=\"hi\" times=\"2\"/>\n"
        + "<g:greet name=\"Ann${1 + 1}\"/>\n"
        + "<g:greet><jsp:attribute name=\"name\">Zed</jsp:attribute><jsp:body> and you</jsp:body></g:greet>\n"
        + "<jsp:include page=\"inc.jsp\"><jsp:param name=\"extra\" value=\"${param.who}!\"/></jsp:include>\n"
        + "<% String pg = \"inc.jsp?extra=rt\"; %><jsp:include page=\"<%= pg %>\"/>\n"
        + "<jsp:useBean id=\"f\" class=\"java.text.DecimalFormat\"/>"
        + "<jsp:setProperty name=\"f\" property=\"minimumIntegerDigits\" param=\"digits\"/>f=<%= f.format(7) %>\n"
        + "<jsp:useBean id=\"g\" class=\"java.text.DecimalFormat\"/>"
        + "<jsp:setProperty name=\"g\" property=\"minimumIntegerDigits\" value=\"${param.digits - 1}\"/>g=<%= g.format(7) %>\n"
        + "</body></html>\n");
    write(app, "inc.jsp", "inc:${param.extra}");
    // k starts at 5, the CDATA scriptlet raises it to 6 because 5 < 6, and the expression prints
    // 12. CDATA lets the '<' stand in the XML document.
    write(app, "doc.jspx", "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"2.0\">"
        + "<p><jsp:scriptlet>int k = 5;</jsp:scriptlet><jsp:scriptlet><![CDATA[if (k < 6) k++;]]></jsp:scriptlet>k=<jsp:expression>k * 2</jsp:expression><jsp:text> t=${1 + 1}</jsp:text></p></jsp:root>");
    return app;
  }

  @Test
  void buildsPagesIntoServletsThatRunInTomcat(@TempDir Path dir) throws Exception {
    Path app = webapp(dir);
    // checked before any tag file is built: the tag file's handler is known without its class
    assertEquals("[]", new JspPageCompiler(app.toFile()).checkAll().get("hello.jsp").toString());
    File out = dir.resolve("classes").toFile();
    Map<String, List<Diagnostic>> diags = JspPageBuilder.build(app.toFile(), out, new HashMap<>(), "javac");
    // Every page must build with an empty list of diagnostics.
    assertTrue(diags.values().stream().allMatch(List::isEmpty), diags.toString());

    // The response starts with the status code on its own line, followed by the body.
    String response = JspPageBuilder.get(app.toFile(), out, "/hello.jsp?who=Bob&digits=3");
    assertTrue(response.startsWith("200\n"), response);
    assertTrue(response.contains("n=42"), response);
    assertTrue(response.contains("el=3 Bob abab"), response);
    assertTrue(response.contains("HIHI"), response); // a literal given to an int setter
    assertTrue(response.contains("Hello, Ann2!"), response); // text with EL in it
    assertTrue(response.contains("Hello, Zed! and you"), response); // jsp:attribute and the body of a tag file
    assertTrue(response.contains("inc:Bob!"), response); // a jsp:param of an include
    assertTrue(response.contains("inc:rt"), response); // a request-time page
    // digits=3 sets minimumIntegerDigits to 3, so 7 prints as 007, while g gets ${param.digits -
    // 1}, which is 2, and prints 07.
    assertTrue(response.contains("f=007"), response); // a request parameter set to an int property
    assertTrue(response.contains("g=07"), response); // a request-time value set to an int property
    response = JspPageBuilder.get(app.toFile(), out, "/doc.jspx"); // scripting elements of a JSP document
    assertTrue(response.contains("<p>k=12 t=2</p>"), response);

    // SMAP: the built class's lines map back to the page
    ClassLoader old = Thread.currentThread().getContextClassLoader();
    // The loader reads the built classes, with the old context loader as its parent; the finally
    // block puts the old context loader back.
    try (URLClassLoader l = new URLClassLoader(new URL[] {out.toURI().toURL()}, old)) {
      Thread.currentThread().setContextClassLoader(l);
      Map<Integer, String> lines = SMAPUtils.loadSMAP(l.loadClass("jsp_servlet.__hello")).getLineMapping();
      assertTrue(lines.containsValue("hello.jsp:4"), lines.toString());
    } finally {
      Thread.currentThread().setContextClassLoader(old);
    }
  }

  @Test
  void aJavaErrorIsReportedAtThePageLineWithTheJdtCompiler(@TempDir Path dir) throws Exception {
    Path app = dir.resolve("app");
    // The bad scriptlet is on the page's third line, and the check below expects 2, so starting
    // lines are counted from zero.
    write(app, "bad.jsp", "<html>\n<body>\n<% int x = \"text\"; %>\n</body></html>\n");
    Map<String, List<Diagnostic>> diags = JspPageBuilder.build(app.toFile(), dir.resolve("classes").toFile(),
        new HashMap<>(), "jdt");
    List<Diagnostic> bad = diags.get("bad.jsp");
    assertTrue(bad != null && !bad.isEmpty(), diags.toString());
    assertEquals(Diagnostic.Severity.ERROR, bad.get(0).getSeverity());
    assertEquals(2, bad.get(0).getStartingLine(), bad.toString());
  }

  @Test
  void aTagAttributeWithTwoExpressionsHoldingQuotedStrings(@TempDir Path dir) throws Exception {
    Path app = webapp(dir);
    // With a=x and b=z the two expressions give true and false, and ShoutTag writes them in upper
    // case as "TRUE AND FALSE".
    write(app, "two.jsp", "<%@ taglib prefix=\"t\" uri=\"http://example.com/t\" %>"
        + "<t:shout text=\"${param.a == 'x'} and ${param.b == 'y'}\"/>");
    File out = dir.resolve("classes").toFile();
    Map<String, List<Diagnostic>> diags = JspPageBuilder.build(app.toFile(), out, new HashMap<>(), "javac");
    assertTrue(diags.values().stream().allMatch(List::isEmpty), diags.toString());
    String response = JspPageBuilder.get(app.toFile(), out, "/two.jsp?a=x&b=z");
    assertTrue(response.startsWith("200\n") && response.contains("TRUE AND FALSE"), response);
  }
}
