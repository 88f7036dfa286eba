/*
 * Reads a tag library descriptor with a DOM parser. parse builds the tags, functions and validator
 * of a TagLibInfoEx. tagFiles reads the tag-file entries in a parse of its own, and
 * createTagExtraInfo loads a tag's TEI class when it is asked for. Elements are looked up through
 * value and children, which match direct children by local name and fall back to the older JSP 1.1
 * element names, so one code path serves both descriptor forms. Optional values that are missing
 * or empty take defaults through orDefault.
 */
package weblogic.jsp.internal.jsp;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.VariableInfo;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.internal.jsp.tag.FunctionInfoEx;
import weblogic.jsp.internal.jsp.tag.TagAttrInfoEx;
import weblogic.jsp.internal.jsp.tag.TagInfoEx;
import weblogic.jsp.internal.jsp.tag.TagLibDiagnosticList;
import weblogic.jsp.internal.jsp.tag.TagLibInfoEx;

/**
 * Reads a tag library descriptor (JSP 1.1 to 2.1 forms) into a tag library: its tags with their
 * attributes and variables, its tag files and its functions. What the descriptor gets wrong is
 * kept in the library's diagnostics.
 */
public final class JspTagLibraryParser
{
  /**
   * Only static methods; the class is never instantiated.
   */
  private JspTagLibraryParser() {}

  /** The TagExtraInfo of the class, or null when there is none or it can't be made. */
  public static TagExtraInfo createTagExtraInfo(String className, ClassLoader loader)
  {
    // A tag with no tei-class gives a null or empty name, and no loader is tried.
    if (className == null || className.length() == 0) {
      return null;
    }
    // The loaders are tried in this order: the caller's loader, the thread's context loader, then
    // the loader of this class. A null entry is skipped.
    ClassLoader[] loaders = { loader, Thread.currentThread().getContextClassLoader(),
                              JspTagLibraryParser.class.getClassLoader() };
    for (ClassLoader l : loaders) {
      if (l == null) {
        continue;
      }
      try {
        // The class is initialized here. A missing class, a failing static initializer, a missing
        // no-arg constructor or a class that is not a TagExtraInfo each fall through to the next
        // loader.
        Class c = Class.forName(className, true, l);
        return (TagExtraInfo) c.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
        // try the next loader
      }
    }
    // Reached only when every non-null loader failed.
    return null;
  }

  /** The library the descriptor describes, known by the uri given when it names none. */
  public static TagLibInfoEx parse(InputStream in, String uri) throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness gives elements the local names that children compares against, so a
    // namespaced descriptor's elements are still found.
    f.setNamespaceAware(true);
    f.setValidating(false);
    DocumentBuilder db = f.newDocumentBuilder();
    // Each external entity, such as the DTD an older descriptor declares, gets an in-memory reader
    // from this resolver, so it is not opened from its system id.
    db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    Document doc = db.parse(in);
    Element root = doc.getDocumentElement();
    TagLibDiagnosticList diags = new TagLibDiagnosticList();
    String tlibVersion = value(root, "tlib-version", "tlibversion");
    String jspVersion = value(root, "jsp-version", "jspversion");
    // A descriptor without a jsp-version element may carry the version as an attribute of the
    // root. When both are absent, jspVersion stays null and the default of 2.0 applies below.
    if (jspVersion == null && root.getAttribute("version").length() > 0) {
      jspVersion = root.getAttribute("version");
    }
    String shortName = value(root, "short-name", "shortname");
    String declaredUri = value(root, "uri", null);
    List tags = new ArrayList();
    for (Element t : children(root, "tag")) {
      String name = value(t, "name", null);
      String cls = value(t, "tag-class", "tagclass");
      // A tag lacking name or tag-class is dropped and reported as an error. When the name is
      // missing, the diagnostic carries the text "null".
      if (name == null || cls == null) {
        diags.add("jsp.taglib.tag.invalid", new Object[] { String.valueOf(name) }, Diagnostic.Severity.ERROR);
        continue;
      }
      String body = value(t, "body-content", "bodycontent");
      List<TagAttrInfoEx> attrs = new ArrayList<TagAttrInfoEx>();
      for (Element a : children(t, "attribute")) {
        attrs.add(readAttribute(a));
      }
      List<TagVariableInfo> vars = new ArrayList<TagVariableInfo>();
      for (Element v : children(t, "variable")) {
        String scope = value(v, "scope", null);
        // For each variable, the class defaults to java.lang.String and declare is true unless it
        // reads false in any case. Any scope other than AT_BEGIN or AT_END, including none,
        // becomes NESTED.
        vars.add(new TagVariableInfo(value(v, "name-given", null), value(v, "name-from-attribute", null),
          orDefault(value(v, "variable-class", null), "java.lang.String"),
          !"false".equalsIgnoreCase(value(v, "declare", null)),
          "AT_BEGIN".equals(scope) ? VariableInfo.AT_BEGIN : "AT_END".equals(scope) ? VariableInfo.AT_END
            : VariableInfo.NESTED));
      }
      // Body content defaults to JSP, and the description falls back to the older info element.
      // dynamic-attributes is true only for the text true, ignoring case.
      tags.add(new TagInfoEx(name, cls, orDefault(body, "JSP"), value(t, "description", "info"), null,
        attrs.toArray(new TagAttrInfoEx[0]), value(t, "display-name", null), null, null,
        vars.toArray(new TagVariableInfo[0]), Boolean.parseBoolean(value(t, "dynamic-attributes", null)),
        value(t, "tei-class", "teiclass")));
    }
    List functions = new ArrayList();
    for (Element fn : children(root, "function")) {
      functions.add(new FunctionInfoEx(value(fn, "name", null), value(fn, "function-class", null),
                                       value(fn, "function-signature", null)));
    }
    String validator = null;
    Map<String, String> validatorParams = new HashMap<String, String>();
    // With several validator elements, the last one's class is kept, while the init-params of all
    // of them go into one map. A repeated param-name keeps its last value.
    for (Element v : children(root, "validator")) {
      validator = value(v, "validator-class", null);
      for (Element p : children(v, "init-param")) {
        validatorParams.put(value(p, "param-name", null), value(p, "param-value", null));
      }
    }
    // The uri the descriptor declares wins over the caller's. tlib-version defaults to 1.0 and the
    // JSP version to 2.0. The diagnostics are passed only when something was reported, else null.
    TagLibInfoEx lib = new TagLibInfoEx(orDefault(tlibVersion, "1.0"), orDefault(jspVersion, "2.0"),
      shortName, value(root, "display-name", null), null, null,
      declaredUri != null ? declaredUri : uri, value(root, "description", "info"), tags, null,
      validator, validatorParams, functions, diags.isEmpty() ? null : diags);
    return lib;
  }

  /** The tag files a descriptor names: pairs of name and path. */
  public static List<String[]> tagFiles(InputStream in) throws Exception
  {
    // The descriptor is parsed again here, so the caller needs a second stream over it. Each pair
    // is name then path, and either is null when its element is missing.
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    DocumentBuilder db = f.newDocumentBuilder();
    db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    Element root = db.parse(in).getDocumentElement();
    List<String[]> result = new ArrayList<String[]>();
    for (Element tf : children(root, "tag-file")) {
      result.add(new String[] { value(tf, "name", null), value(tf, "path", null) });
    }
    return result;
  }

  private static TagAttrInfoEx readAttribute(Element a)
  {
    String name = value(a, "name", null);
    // required and rtexprvalue accept true or yes in any case; fragment accepts only true.
    boolean required = Boolean.parseBoolean(value(a, "required", null)) || "yes".equalsIgnoreCase(value(a, "required", null));
    boolean rt = Boolean.parseBoolean(value(a, "rtexprvalue", null)) || "yes".equalsIgnoreCase(value(a, "rtexprvalue", null));
    boolean fragment = Boolean.parseBoolean(value(a, "fragment", null));
    List<Element> dv = children(a, "deferred-value");
    List<Element> dm = children(a, "deferred-method");
    String type = value(a, "type", null);
    // A deferred-value without a type expects java.lang.Object, and a deferred-method without a
    // signature gets java.lang.Object method(). Both stay null when their element is absent.
    String expected = dv.isEmpty() ? null : orDefault(value(dv.get(0), "type", null), "java.lang.Object");
    String signature = dm.isEmpty() ? null : orDefault(value(dm.get(0), "method-signature", null), "java.lang.Object method()");
    // Without a type, a fragment attribute is a JspFragment and any other attribute is a String.
    return new TagAttrInfoEx(name, required, orDefault(type, fragment ? "javax.servlet.jsp.tagext.JspFragment" : "java.lang.String"),
      null, rt, fragment, value(a, "description", null), !dv.isEmpty(), !dm.isEmpty(), expected, signature);
  }

  private static String orDefault(String v, String d)
  {
    // An element that is present but empty counts as absent, so it gets the default too.
    return v == null || v.length() == 0 ? d : v;
  }

  private static List<Element> children(Element parent, String name)
  {
    List<Element> result = new ArrayList<Element>();
    NodeList kids = parent.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++) {
      Node k = kids.item(i);
      if (k instanceof Element) {
        // Only direct children are searched. The node name stands in when the DOM gives no local
        // name.
        String local = k.getLocalName() != null ? k.getLocalName() : k.getNodeName();
        if (name.equals(local)) {
          result.add((Element) k);
        }
      }
    }
    return result;
  }

  /** The text of the first child element of either name, or null. */
  private static String value(Element parent, String name, String oldName)
  {
    List<Element> l = children(parent, name);
    // The older name is looked at only when no element has the newer one.
    if (l.isEmpty() && oldName != null) {
      l = children(parent, oldName);
    }
    // Only the first match counts, and its text is trimmed, so whitespace around a value is
    // ignored.
    return l.isEmpty() ? null : l.get(0).getTextContent().trim();
  }
}
