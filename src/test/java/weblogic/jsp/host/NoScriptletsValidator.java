/*
 * Flags scriptlets in the XML view of a page: it parses the view with namespaces on, finds each
 * jsp:scriptlet element, and returns one message per element carrying that element's jsp:id and
 * the "message" init parameter followed by the prefix in parentheses.
 */
package weblogic.jsp.host;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import javax.servlet.jsp.tagext.PageData;
import javax.servlet.jsp.tagext.TagLibraryValidator;
import javax.servlet.jsp.tagext.ValidationMessage;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A tag library validator of the test web application: a page using the library has no scriptlets. */
public class NoScriptletsValidator extends TagLibraryValidator {
  public ValidationMessage[] validate(String prefix, String uri, PageData page) {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      // getElementsByTagNameNS only matches elements when the parser is namespace-aware.
      f.setNamespaceAware(true);
      NodeList scriptlets = f.newDocumentBuilder().parse(page.getInputStream())
          .getElementsByTagNameNS("http://java.sun.com/JSP/Page", "scriptlet");
      List<ValidationMessage> msgs = new ArrayList<>();
      for (int i = 0; i < scriptlets.getLength(); i++) {
        // The jsp:id ties the message to the place in the page it came from, which the compiler
        // turns into a page line.
        String id = ((Element) scriptlets.item(i)).getAttributeNS("http://java.sun.com/JSP/Page", "id");
        msgs.add(new ValidationMessage(id, getInitParameters().get("message") + " (" + prefix + ")"));
      }
      // Under the TagLibraryValidator contract, null means the page is valid.
      return msgs.isEmpty() ? null : msgs.toArray(new ValidationMessage[0]);
    } catch (Exception e) {
      // A failure to read or parse the view becomes a single message with no id.
      return new ValidationMessage[] {new ValidationMessage(null, e.toString())};
    }
  }
}
