/*
 * Builds a page's JSP settings from property groups, either parsed from a web.xml reader by
 * initialize or handed in ready-made. On an instance built from a reader, initialize must run
 * before any lookup; until then there are no groups, so every lookup misses. matching walks the
 * groups in order and keeps each one that has a pattern fitting the page URI. isJspFile only asks
 * whether any group matched, while findPropertySet merges the matches, each later group overriding
 * the values it sets and appending its preludes and codas. The reader is closed and dropped by the
 * first initialize, so later calls do nothing.
 */
package weblogic.jsp.internal.jsp.config;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import weblogic.jsp.compiler.jsp.IJspConfigFeature;

/**
 * The JSP settings of a web application: the jsp-property-group elements of the jsp-config of its
 * WEB-INF/web.xml. A page's settings are those of every group with a URL pattern matching the
 * page (later groups win; preludes and codas add up), over the defaults of the web application's
 * version (before 2.4, EL is ignored).
 */
public class JspConfiguration
{
  /** The URL patterns of one property group and the settings it gives. */
  public static class PropertyGroup
  {
    public final List<URLPattern> patterns;
    public final JspPropertySet properties;

    public PropertyGroup(List<URLPattern> patterns, JspPropertySet properties)
    {
      this.patterns = patterns;
      this.properties = properties;
    }
  }

  /**
   * Set to null once initialize has run, whether parsing succeeded or not.
   */
  private Reader _webXml;
  private List<PropertyGroup> _groups = Collections.emptyList();
  /**
   * Stays true unless initialize finds a version below 2.4 or a DOCTYPE, or the list constructor
   * says otherwise.
   */
  private boolean _is2dot4 = true;
  private boolean _isCompatible;

  /** Settings to be read from a web.xml by initialize. */
  public JspConfiguration(Reader webXml)
  {
    _webXml = webXml;
  }

  /** Settings given as property groups. */
  public JspConfiguration(List groups, boolean is2dot4, boolean isCompatible)
  {
    // The list is raw, so any element that is not a PropertyGroup fails with a ClassCastException
    // only when matching iterates over it.
    _groups = new ArrayList<PropertyGroup>(groups);
    _is2dot4 = is2dot4;
    _isCompatible = isCompatible;
  }

  /** Reads the web.xml; a web.xml that can't be read gives no property groups. */
  public void initialize()
  {
    // Reached on a second call, and on an instance built from a list of groups.
    if (_webXml == null) {
      return;
    }
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      f.setValidating(false);
      DocumentBuilder db = f.newDocumentBuilder();
      // Every external entity resolves to empty input, so a DOCTYPE's DTD is never fetched while
      // parsing.
      db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      Document doc = db.parse(new InputSource(_webXml));
      Element root = doc.getDocumentElement();
      String version = root.getAttribute("version");
      // "2.3" gives 2.3 < 2.4, so false. With no version attribute, a DOCTYPE means false and its
      // absence means true. A non-numeric version throws, which the catch turns into no groups
      // while leaving this flag at true.
      _is2dot4 = version.length() > 0 ? Float.parseFloat(version) >= 2.4f
        : doc.getDoctype() == null;
      List<PropertyGroup> groups = new ArrayList<PropertyGroup>();
      for (Element config : children(root, "jsp-config")) {
        for (Element g : children(config, "jsp-property-group")) {
          groups.add(readGroup(g));
        }
      }
      // Assigned only after every group has been read, so a failure in any group leaves no groups
      // at all.
      _groups = groups;
    } catch (Exception e) {
      _groups = Collections.emptyList();
    } finally {
      try {
        // Runs on success and on failure alike; a failing close is ignored.
        _webXml.close();
      } catch (java.io.IOException e) {
        // nothing to do
      }
      _webXml = null;
    }
  }

  private static PropertyGroup readGroup(Element g)
  {
    List<URLPattern> patterns = new ArrayList<URLPattern>();
    for (Element p : children(g, "url-pattern")) {
      patterns.add(new URLPattern(text(p), true));
    }
    List<String> preludes = new ArrayList<String>();
    for (Element p : children(g, "include-prelude")) {
      preludes.add(text(p));
    }
    List<String> codas = new ArrayList<String>();
    for (Element p : children(g, "include-coda")) {
      codas.add(text(p));
    }
    String buffer = value(g, "buffer");
    // -1 means the element is absent, which findPropertySet keeps apart from 0.
    int bufferSize = -1;
    if (buffer != null) {
      String b = buffer.trim().toLowerCase();
      // "none" gives 0, and "8kb" and "8" both give 8 * 1024 = 8192, because a bare number is
      // taken as kilobytes. Text that is not a number throws, and initialize then ends with no
      // groups.
      bufferSize = "none".equals(b) ? 0 : Integer.parseInt(b.endsWith("kb") ? b.substring(0, b.length() - 2) : b) * 1024;
    }
    // Absent elements come back as null Booleans or Strings, so the merge can tell "not set" from
    // an explicit false.
    JspPropertySet set = new JspPropertySet(bool(g, "el-ignored"), bool(g, "scripting-invalid"),
      value(g, "page-encoding"), preludes, codas, bool(g, "is-xml"),
      bool(g, "deferred-syntax-allowed-as-literal"), bool(g, "trim-directive-whitespaces"),
      value(g, "default-content-type"), bufferSize, bool(g, "error-on-undeclared-namespace"));
    return new PropertyGroup(patterns, set);
  }

  private static List<Element> children(Element parent, String name)
  {
    List<Element> result = new ArrayList<Element>();
    NodeList kids = parent.getChildNodes();
    for (int i = 0; i < kids.getLength(); i++) {
      Node k = kids.item(i);
      if (k instanceof Element) {
        // Falls back to the node name when there is no local name, so only an unprefixed name
        // matches.
        String local = k.getLocalName() != null ? k.getLocalName() : k.getNodeName();
        if (name.equals(local)) {
          result.add((Element) k);
        }
      }
    }
    return result;
  }

  private static String text(Element e)
  {
    return e.getTextContent().trim();
  }

  private static String value(Element g, String name)
  {
    List<Element> l = children(g, name);
    // Only the first element of that name counts; repeated ones are ignored.
    return l.isEmpty() ? null : text(l.get(0));
  }

  private static Boolean bool(Element g, String name)
  {
    String v = value(g, name);
    // Any text other than "true" (in any case) gives false.
    return v == null ? null : Boolean.valueOf(v);
  }

  /**
   * Precondition: the pattern has an extension. For an extension of "*", only the path prefix
   * decides; otherwise the extensions must be equal and any path must be a prefix of the URI's
   * path.
   */
  private static boolean matches(URLPattern pattern, URLPattern uri)
  {
    String path = pattern.getPath();
    String ext = pattern.getExtension();
    if ("*".equals(ext)) {
      return uri.getPath() != null && uri.getPath().startsWith(path);
    }
    boolean extOk = ext.equals(uri.getExtension());
    return extOk && (path == null || (uri.getPath() != null && uri.getPath().startsWith(path)));
  }

  private List<PropertyGroup> matching(String uri)
  {
    List<PropertyGroup> result = new ArrayList<PropertyGroup>();
    if (uri == null) {
      return result;
    }
    // "a.jsp" becomes "/a.jsp", so relative and absolute page names match alike.
    String u = uri.startsWith("/") ? uri : "/" + uri;
    URLPattern target = new URLPattern(u, false);
    for (PropertyGroup g : _groups) {
      for (URLPattern p : g.patterns) {
        // A pattern without an extension has to equal the URI exactly. The break adds a group only
        // once, even when several of its patterns match.
        if (p.getExtension() == null ? p.getPath().equals(u) : matches(p, target)) {
          result.add(g);
          break;
        }
      }
    }
    return result;
  }

  /** Whether a property group's pattern matches the page. */
  public boolean isJspFile(String uri)
  {
    return !matching(uri).isEmpty();
  }

  /** The page's settings, or null when no property group matches it. */
  public IJspConfigFeature.IJspConfigPropertySet findPropertySet(String uri)
  {
    List<PropertyGroup> groups = matching(uri);
    if (groups.isEmpty()) {
      return null;
    }
    // Defaults that apply when no matching group sets a value; EL is ignored by default only
    // before 2.4.
    Boolean ignoreEL = !_is2dot4;
    Boolean scriptingInvalid = Boolean.FALSE;
    String pageEncoding = null;
    List preludes = new ArrayList();
    List codas = new ArrayList();
    Boolean isXml = null;
    Boolean deferred = Boolean.FALSE;
    Boolean trim = Boolean.FALSE;
    String contentType = null;
    int buffer = -1;
    Boolean undeclared = Boolean.FALSE;
    // Groups are merged in web.xml order, so for a single-valued setting the last group that sets
    // it wins.
    for (PropertyGroup g : groups) {
      JspPropertySet p = g.properties;
      if (p.getIgnoreEL() != null) ignoreEL = p.getIgnoreEL();
      if (p.getScriptingInvalid() != null) scriptingInvalid = p.getScriptingInvalid();
      if (p.getPageEncoding() != null) pageEncoding = p.getPageEncoding();
      if (p.getPreludes() != null) preludes.addAll(p.getPreludes());
      if (p.getCodas() != null) codas.addAll(p.getCodas());
      if (p.getIsXml() != null) isXml = p.getIsXml();
      if (p.getDeferredSyntaxAllowedAsLiteral() != null) deferred = p.getDeferredSyntaxAllowedAsLiteral();
      if (p.getTrimDirectiveWhitespaces() != null) trim = p.getTrimDirectiveWhitespaces();
      if (p.getDefaultContentType() != null) contentType = p.getDefaultContentType();
      // A buffer of 0 ("none") is a real value and overrides; only -1 is skipped.
      if (p.getBufferSize() != -1) buffer = p.getBufferSize();
      if (p.isErrorOnUndeclaredNamespace() != null) undeclared = p.isErrorOnUndeclaredNamespace();
    }
    return new JspPropertySet(ignoreEL, scriptingInvalid, pageEncoding, preludes, codas, isXml,
                              deferred, trim, contentType, buffer, undeclared);
  }
}
