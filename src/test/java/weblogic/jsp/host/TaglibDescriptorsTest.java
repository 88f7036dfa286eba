/*
 * Tests two tag library tools. TaglibDescriptors.main turns a properties bundle and a local bundle
 * into ui.tld and ui.tldx, which are then read back with XPath. JspPageCompiler.checkAll runs a
 * tag library validator over pages without building them, and the resulting messages are checked
 * along with the page lines they are reported on.
 */
package weblogic.jsp.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import weblogic.jsp.compiler.Diagnostic;

class TaglibDescriptorsTest {

  @Test
  void writesTldAndTldxFromTheBundles(@TempDir Path dir) throws Exception {
    // tags.* keys are shared by every tag, attrgroup.common lists the attributes of a group, and
    // attr.*._rule points an attribute at an attrrule entry.
    Path intl = dir.resolve("ui.properties");
    Files.writeString(intl, String.join("\n",
        "taglib.uri=http://example.com/ui",
        "tags.body-content=JSP",
        "tags.whitespace=preserve",
        "tag.link._attributes=href_2,attrgroup.common",
        "tag.link.body-content=empty",
        "tag.button._attributes=label,attrgroup.common",
        "tag.button.description=push & go",
        "attrgroup.common=id",
        "attr.label.required=true",
        "attr.href_2._rule=url",
        "attrrule.url.validationrule=^https?://",
        "attr.id.category=General"));
    Path local = dir.resolve("ui_local.properties");
    Files.writeString(local, "tag.button.display-name=Button\n");
    // The arguments are the main bundle, the local bundle and the output directory.
    TaglibDescriptors.main(new String[] {intl.toString(), local.toString(), dir.toString()});

    XPath x = XPathFactory.newInstance().newXPath();
    Document tld = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("ui.tld").toFile());
    assertEquals("http://example.com/ui", x.evaluate("/taglib/uri", tld));
    // tags in id order; a tag's own value wins over the shared tags.* one
    assertEquals("button", x.evaluate("/taglib/tag[1]/name", tld));
    // button has no body-content of its own, so it takes the shared JSP; link sets its own empty.
    assertEquals("JSP", x.evaluate("/taglib/tag[1]/body-content", tld));
    assertEquals("empty", x.evaluate("/taglib/tag[2]/body-content", tld));
    // display-name comes only from the local bundle.
    assertEquals("Button", x.evaluate("/taglib/tag[1]/display-name", tld));
    // The "&" is escaped in the written XML and reads back as the plain character.
    assertEquals("push & go", x.evaluate("/taglib/tag[1]/description", tld));
    // own attributes, then the group's; "href_2" is named "href"
    assertEquals("label,true,id,href,id", x.evaluate("/taglib/tag[1]/attribute[1]/name", tld) + ","
        + x.evaluate("/taglib/tag[1]/attribute[1]/required", tld) + ","
        + x.evaluate("/taglib/tag[1]/attribute[2]/name", tld) + ","
        + x.evaluate("/taglib/tag[2]/attribute[1]/name", tld) + ","
        + x.evaluate("/taglib/tag[2]/attribute[2]/name", tld));

    Document tldx = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve("ui.tldx").toFile());
    // tag[2] is link, and it takes whitespace from the shared tags.whitespace value.
    assertEquals("preserve", x.evaluate("/taglib/tag[2]/whitespace", tldx));
    // Attribute 2 of button is id, from the group, and it gets the category from attr.id.category.
    assertEquals("General", x.evaluate("/taglib/tag[1]/attribute[2]/category", tldx));
    // the validation of an attribute with a rule comes from the rule
    assertEquals("^https?://", x.evaluate("/taglib/tag[2]/attribute[1]/validationrule", tldx));
  }

  @Test
  void aTagLibraryValidatorGetsThePageXmlViewAndItsMessagesLandOnThePageLines(@TempDir Path dir) throws Exception {
    Path app = dir.resolve("app");
    JspPageBuilderTest.write(app, "WEB-INF/v.tld", "<taglib xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.1\">\n"
        + "<tlib-version>1.0</tlib-version><short-name>v</short-name><uri>http://example.com/v</uri>\n"
        + "<validator><validator-class>weblogic.jsp.host.NoScriptletsValidator</validator-class>\n"
        + "<init-param><param-name>message</param-name><param-value>no scriptlets</param-value></init-param></validator>\n"
        + "<tag><name>shout</name><tag-class>weblogic.jsp.host.ShoutTag</tag-class><body-content>empty</body-content>\n"
        + "<attribute><name>text</name><required>true</required></attribute></tag>\n</taglib>\n");
    JspPageBuilderTest.write(app, "page.jsp", "<%@ taglib prefix=\"v\" uri=\"http://example.com/v\" %>\n"
        + "<html><body>\n<% int n = 1; %>\n<v:shout text=\"a\"/>\n</body></html>\n");
    // This page has the tag but no scriptlet, so the validator returns null and the page has no
    // diagnostics.
    JspPageBuilderTest.write(app, "clean.jsp", "<%@ taglib prefix=\"v\" uri=\"http://example.com/v\" %>\n<v:shout text=\"a\"/>\n");
    Map<String, List<Diagnostic>> diags = new JspPageCompiler(app.toFile()).checkAll();
    assertEquals("[]", diags.get("clean.jsp").toString());
    List<Diagnostic> page = diags.get("page.jsp");
    assertEquals(1, page.size(), page.toString());
    // The init parameter text, followed by the prefix the page uses.
    assertEquals("no scriptlets (v)", page.get(0).getMessage());
    assertEquals(2, page.get(0).getStartingLine());
  }
}
