/*
 * Renders a parsed JSP tree as the page's XML view and returns it as an in-memory byte stream;
 * JspPageData can wrap such a stream as PageData. makeXmlStream writes a page or tag directive
 * from the resolved directive set and adds taglib namespaces to the root element. It then walks
 * the tree depth-first through outputXMLStream, handing each node to a one-shot Jsp2XmlOutputter.
 * The outputter keeps separate buffers for the root attributes, the directives and the body, and
 * finish joins them. Each emitted element gets a numbered jsp:id, and the caller's map is filled
 * with id-to-token pairs so positions in the XML view can be traced back to the JSP source.
 */
package weblogic.jsp.internal.jsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.jsp.tagext.PageData;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.internal.jsp.ast.Action;
import weblogic.jsp.internal.jsp.ast.Declaration;
import weblogic.jsp.internal.jsp.ast.Directive;
import weblogic.jsp.internal.jsp.ast.ELExpression;
import weblogic.jsp.internal.jsp.ast.Expression;
import weblogic.jsp.internal.jsp.ast.IncludedFile;
import weblogic.jsp.internal.jsp.ast.JspNode;
import weblogic.jsp.internal.jsp.ast.Scriptlet;
import weblogic.jsp.internal.jsp.ast.Template;
import weblogic.jsp.internal.jsp.tag.TagNode;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.jsp.IJspDirectives;

/**
 *
 * This class transforms jsp AST into its XML view.
 *
 */
public class JspXmlViewTransform
{
  /**
   * PageData over a prepared stream; getInputStream rewinds it before each return, so a second
   * reader starts from the beginning instead of where the last one stopped.
   */
  public static class JspPageData extends PageData {
    private InputStream _is;
    public JspPageData(InputStream is) {
      _is = is;
    }
    @Override
    public InputStream getInputStream() {
      try {
        if (_is != null) {
          // For a ByteArrayInputStream, reset returns to its mark, which is the start unless a
          // reader has called mark; an IOException from another kind of stream is ignored and the
          // stream is returned as it is.
          _is.reset();
        }
      } catch (IOException e) {
        // ignore
      }
      return _is;
    }
  }

  /**
   *
   * @param page The root node of the jsp AST
   * @param dirset
   */
  public static InputStream makeXmlStream(JspNode page,
    IJspDirectives dirset, Map jspidToToken)
  {
    String encoding = System.getProperty("file.encoding");
    // The outputter's constructor already writes the root element's opening and assigns jsp:id 0,
    // so the page directive added below gets id 1.
    Jsp2XmlOutputter output = new Jsp2XmlOutputter(page, jspidToToken);
    Properties props = null;
    if (props != null) {
      encoding = props.getProperty("encoding");
    }
    //add the page directive
    props = new Properties();
    safePropSet(props,"language", "java");
    safePropSet(props,"session", Boolean.toString(dirset.isSessionAware()));
    safePropSet(props,"buffer", Integer.toString(dirset.getBufferSize()));
    safePropSet(props,"autoFlush", Boolean.toString(dirset.isAutoFlushed()));
    safePropSet(props,"isThreadSafe", Boolean.toString(dirset.isThreadSafe()));
    safePropSet(props,"info", dirset.getInfo());
    safePropSet(props,"isErrorPage", Boolean.toString(dirset.isErrorPage()));
    safePropSet(props,"errorPage", dirset.getErrorPage());
    safePropSet(props,"contentType", dirset.getContentType());
    safePropSet(props,"pageEncoding", dirset.getPageEncoding());
    // Written as jsp:directive.tag for tag files and as jsp:directive.page otherwise.
    output.addPageOrTagDirective(props, dirset.isTagFile());
    //add the taglib directives
    Map taglibs = dirset.getTagLibraries();
    if (taglibs != null) {
      // Taglib prefixes become xmlns attributes on the root element; this has to happen before
      // finish, which copies the root buffer.
      output.addTaglibDirectives(taglibs.values().iterator());
    }
    outputXMLStream(output, page, dirset);
    output.finish();
    // finish has already run, so getBuffer does not run it again and the root, directives and body
    // are joined only once.
    String sdata = output.getBuffer().toString();
    // The text is already copied into sdata, so clearing the outputter's buffers leaves the
    // returned stream intact.
    output.recycle();
    return createBAOS(encoding, sdata);
  }

  /**
   * Encodes the text as UTF-8 when an encoding name is given, falls back to the platform default
   * charset if UTF-8 is refused, and uses the platform default when encoding is null.
   */
  static InputStream createBAOS(String encoding, String sdata) {
    ByteArrayInputStream baos = null;
    if (encoding != null) {
      try {
        baos = new ByteArrayInputStream(sdata.getBytes("UTF-8"));
      }
      catch (UnsupportedEncodingException uee) {
        baos = new ByteArrayInputStream(sdata.getBytes());
      }
    }
    else {
      baos =  new ByteArrayInputStream(sdata.getBytes());
    }

    return baos;
  }
  /**
   * Properties rejects null keys and values, so a pair with either one null is skipped instead of
   * throwing.
   */
  private static void safePropSet(Properties props, String key, String value)  {
    if (key != null && value != null) {
      props.setProperty(key, value);
    }
  }
  /**
   * Visits a node's children in sibling order, emitting each one and recursing into its children,
   * so the output follows document order. An included file is pushed on _stackIncludes before its
   * children and popped after them, which makes their jsp:ids point at the include. Node types
   * with no case emit nothing themselves, but their children are still visited.
   */
  private static void outputXMLStream(Jsp2XmlOutputter output, JspNode page, IJspDirectives dirset) {
    //Add nodes in the order they appear in the AST
    for(JspNode element = page.getFirstChild();
        element != null; element = element.getNextSibling())
    {
      switch(element.getNodeType()) {
        case JspNode.DIRECTIVE: // directive
          output.addDirective((Directive)element, dirset);
          break;
        case JspNode.DECLARATION: // declaration
          output.addDeclaration((Declaration)element);
          break;
        case JspNode.SCRIPTLET: // scriptlet
          output.addScriptlet((Scriptlet)element);
          break;
        case JspNode.EXPRESSION: // expression
          output.addExpression((Expression)element);
          break;
        case JspNode.ELNODE: // EL expression
          output.addELExpression((ELExpression)element);
          break;
        case JspNode.TEMPLATE: // template text
          output.addTemplateText((Template)element);
          break;
        case JspNode.ACTION: // action
          // Actions are written after the recursion check below, so their start tag, children and
          // end tag come out together.
          break;
        case JspNode.INCLUDEDFILE: // included file
          output._stackIncludes.add((IncludedFile)element);
          break;
      }

      // actions emit their own children
      if (element.getNodeType() != JspNode.ACTION) {
        outputXMLStream(output, element, dirset);
      }

      switch(element.getNodeType()) {
        case JspNode.ACTION:
          outputXMLAction(output,(Action)element, dirset);
          break;
        case JspNode.INCLUDEDFILE:
          // Pops the entry pushed in the first switch; each push and pop pair up per included
          // file, so the list stays a stack of the current nesting.
          output._stackIncludes.remove(output._stackIncludes.size()-1);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Start tag, children, end tag; if the action has no tag info, both start and end write nothing
   * and only the children appear.
   */
  private static void outputXMLAction(Jsp2XmlOutputter output, Action action, IJspDirectives dirset) {
    output.addActionStart(action);
    outputXMLStream(output, action, dirset);
    output.addActionEnd(action);
  }


  /**
   *
   * Builds the XML view of a JSP page. It is a one-time use only class
   */
  private static class Jsp2XmlOutputter
  {
    private JspNode _page;
    /**
     * Directive elements, placed after the root element's opening and before the body.
     */
    private StringBuilder directives;
    /**
     * Opening of jsp:root plus its attributes; finish closes the tag after them.
     */
    private StringBuilder rootElements;
    private StringBuilder body;
    private StringBuilder finalBuffer;
    private boolean isFinishCalled;
    /**
     * Set true in the constructor; finish wraps the output in jsp:root only while it is true.
     */
    private boolean wantRootElement;
    /**
     * Included files currently being visited, outermost first; addJspIdAttribute reads only index
     * 0.
     */
    private ArrayList<IncludedFile> _stackIncludes = new ArrayList<IncludedFile>();
    public final static String JSP_PAGE_DIRECTIVE = "jsp:directive.page";
    public final static String JSP_TAG_DIRECTIVE = "jsp:directive.tag";
    public final static String JSP_ATTRIBUTE_DIRECTIVE = "jsp:directive.attribute";
    public final static String JSP_VARIABLE_DIRECTIVE = "jsp:directive.variable";

    /**
     * The root tag is left open between these two constants, so the xmlns attributes from
     * addTaglibDirectives can be appended in between.
     */
    public final static String STANDARD_ROOT_OPEN = "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" \r\n";
    public final static String STANDARD_ROOT_CLOSE ="\tversion=\"2.0\"> \r\n";
    public final static String ROOT_END = "</jsp:root>";
    public final static String SCRIPTLET_START = "<jsp:scriptlet";
    public final static String SCRIPTLET_END = "</jsp:scriptlet>";
    public final static String EXPRESSION_START = "<jsp:expression";
    public final static String EXPRESSION_END = "</jsp:expression>";
    public final static String DECLARATION_START = "<jsp:declaration";
    public final static String DECLARATION_END = "</jsp:declaration>";
    public final static String JSP_TEXT_START = "<jsp:text";
    public final static String JSP_TEXT_END = "</jsp:text>";

    public final static String CDATA_BEGIN = "<![CDATA[";
    public final static String CDATA_END = "]]>";
    public final static String TAG_PREFIX = "xmlns:";
    /**
     * Prefixed to taglib URIs that start with a slash, turning them into a URN in the xmlns
     * attribute.
     */
    public final static String TAG_URN_PREFIX = "urn:jsptld:";
    public final static String JSPID_PREFIX = "jsp";

    /**
     * Namespaces that are never declared as xmlns attributes; isStandardTaglib compares against
     * them.
     */
    private URI _standardLibURI;
    private URI _standardDirectivesURI;
    /**
     * Next jsp:id to hand out; it starts at zero and grows by one per element.
     */
    private int _jspId;
    /**
     * Caller's map, filled with each jsp:id and the token it refers to.
     */
    private Map<Integer, IToken> _jspidToToken;

    /**
     *
     * @param page The root JspNode
     */
    public Jsp2XmlOutputter(JspNode page, Map<Integer, IToken> jspidToToken)
    {
      // The catch below is reached only if one of these literals fails to parse, and that failure
      // is turned into IllegalStateException.
      try {
        // the jsp namespace
        _standardLibURI = new URI("http://java.sun.com/JSP/Page");
        // the bea jsp directives namespace
        _standardDirectivesURI =
          new URI("http://www.bea.com/workshop/jsp-directives-1.0");
      }
      catch (Exception e) {
        throw new IllegalStateException();
      }

      _page = page;
      _jspidToToken = jspidToToken;
      directives = new StringBuilder();
      rootElements = new StringBuilder();
      rootElements.append(STANDARD_ROOT_OPEN);

      // the jsp:id attr added to point to root token or first kid's token
      if (_page.getFirstChild() != null) {
        addJspIdAttribute(rootElements, _page.getFirstChild().getFirstToken());
      }
      else {
        addJspIdAttribute(rootElements, _page.getFirstToken());
      }

      body = new StringBuilder();
      finalBuffer = new StringBuilder();
      wantRootElement = true;
    }

    /**
     * Token for a source span that has no lexeme of its own, used to map elements from an included
     * file to the include's position; its size is end minus start, so 120 and 150 give 30.
     */
    static class FakeToken implements IToken {
      final int _start;
      final int _end;
      public FakeToken(int start, int end) {
        _start = start;
        _end = end;
      }
      @Override
      public int getEndingOffset() {
        return _end;
      }

      @Override
      public String getLexeme() {
        return "";
      }

      @Override
      public int getSize() {
        return _end-_start;
      }

      @Override
      public int getStartingOffset() {
        return _start;
      }

      @Override
      public int getType() {
        return 0;
      }

      @Override
      public boolean isNestedLanguageMarker() {
        return false;
      }
    }

    /**
     * Writes ' jsp:id="n" ' and records n against the token. Inside an included file the token is
     * replaced by a FakeToken spanning the include offsets of the outermost included file, so an
     * element from a nested include still points at that one span.
     */
    private void addJspIdAttribute(StringBuilder buff, IToken token) {
      if (_stackIncludes.size() > 0) {
        IIncludeInfo ii = _stackIncludes.get(0)._includeInfo;
        token = new FakeToken(ii.getIncludeStartingOffset(), ii.getIncludeEndingOffset());
      }
      // The value is recorded before the increment below, so the map key equals the number
      // written.
      _jspidToToken.put(new Integer(_jspId), token);
      buff.append(" ");
      buff.append(JSPID_PREFIX);
      buff.append(":id=\"");
      buff.append(_jspId++);
      buff.append("\" ");
    }

    /**
     * Writes one self-closing directive element whose jsp:id points at the first child's token, or
     * at the page's own token when the page is empty. Attribute order follows the Properties
     * enumeration, which is not sorted. Values that are blank after trimming are left out.
     */
    public void addPageOrTagDirective(Properties p, boolean isTag)  {
      if (p == null) {
        return;
      }

      directives.append("<" + (isTag ? JSP_TAG_DIRECTIVE : JSP_PAGE_DIRECTIVE));
      if (_page.getFirstChild() != null) {
        addJspIdAttribute(directives, _page.getFirstChild().getFirstToken());
      }
      else {
        addJspIdAttribute(directives, _page.getFirstToken());
      }
      Enumeration en = p.keys();
      while(en.hasMoreElements())  {
        String k = (String)en.nextElement();
        String val = p.getProperty(k);
        if (val != null && val.trim().length() > 0) {
          directives.append(k);
          directives.append("=");
          directives.append("\"");
          directives.append(xmlDequote(val));
          directives.append("\"");
          directives.append(" ");
        }
      }
      directives.append("/>");
      directives.append("\r\n");
    }

    /**
     * Tag-file attribute and variable directives are written with only their jsp:id; their own
     * attributes are not copied.
     */
    private void addAttributeOrVaraibleDirectives(Directive dir, boolean isAttr) {
      directives.append("<" + (isAttr ? JSP_ATTRIBUTE_DIRECTIVE : JSP_VARIABLE_DIRECTIVE));
      addJspIdAttribute(directives, dir.getFirstToken());
      directives.append("/>");
      directives.append("\r\n");
    }
    /**
     *
     * @param taglibs An Iterator of ITagLibInfoEx objects
     */
    public void addTaglibDirectives(Iterator taglibs)  {
      // An entry that is null, lacks a prefix or URI, or uses one of the two standard namespaces
      // adds nothing. Prefix c with URI /WEB-INF/c.tld gives xmlns:c="urn:jsptld:/WEB-INF/c.tld",
      // while a URI not starting with a slash is written unchanged.
      while(taglibs.hasNext()) {
        ITagLibraryFeature.ITagLibInfoEx tli = (ITagLibraryFeature.ITagLibInfoEx)taglibs.next();
        if (tli != null) {
          String uri = tli.getURI();
          String prefix = tli.getPrefixString();
          if (prefix != null && uri != null) {
            if (!isStandardTaglib(uri)) {
              rootElements.append("\t");
              rootElements.append(TAG_PREFIX);
              rootElements.append(prefix);
              rootElements.append("=");

              if (uri.startsWith("/")) {
                rootElements.append("\"" + TAG_URN_PREFIX);
              }
              else {
                rootElements.append("\"");
              }
              rootElements.append(uri);
              rootElements.append("\"");
              rootElements.append("\r\n"); //after every attr
            }
          }
        }
      }
    }

    /**
     * Compares parsed URIs; a string that URI cannot parse counts as non-standard and is declared
     * like any other taglib.
     */
    private boolean isStandardTaglib(String uri) {
      try {
        URI tagURI = new URI(uri);
        return   tagURI.equals(_standardLibURI)
          || tagURI.equals(_standardDirectivesURI);
      }
      catch (Exception e) {
        return false;
      }
    }

    /**
     * Template text goes into jsp:text, with its lexeme wrapped in CDATA by wrapString.
     */
    public void addTemplateText(Template decl) {
      body.append("\r\n"+JSP_TEXT_START);
      addJspIdAttribute(body, decl.getFirstToken());
      body.append(">");
      body.append(wrapString(decl.getFirstToken().getLexeme()));
      body.append(JSP_TEXT_END + "\r\n");
    }

    /**
     * EL expressions are also written as jsp:text, with the expression's source lexeme kept
     * verbatim inside CDATA.
     */
    public void addELExpression(ELExpression decl) {
      body.append("\r\n"+JSP_TEXT_START);
      addJspIdAttribute(body, decl.getFirstToken());
      body.append(">");
      body.append(wrapString(decl.getFirstToken().getLexeme()));
      body.append(JSP_TEXT_END + "\r\n");
    }

    /**
     * Copies only page directives in pages, or tag directives in tag files, and only their extends
     * and import attributes, because makeXmlStream already wrote the other settings from the
     * directive set. A directive with neither attribute writes nothing. In a tag file, attribute
     * and variable directives go through addAttributeOrVaraibleDirectives, and any other directive
     * is dropped.
     */
    public void addDirective(Directive dir, IJspDirectives dirset)  {
      if (dir.getTag() == null) {
        return; //empty directive
      }
      boolean isTagFile = dirset.isTagFile();
      if ((!isTagFile && "page".equals(dir.getTag().nameString)) ||
          ((isTagFile && "tag".equals(dir.getTag().nameString))))
      {
        //extract only import and extends
        Properties props = new Properties();
        TagNode.Attribute attr = dir.getTag().attrs;
        while(attr != null) {
          if ("extends".equals(attr.nameString)
            || "import".equals(attr.nameString))
          {
            safePropSet(props, attr.nameString, attr.valueString);
          }
          attr = attr.next;
        }
        if (props.size() > 0) {
          addPageOrTagDirective(props, isTagFile);
        }
      }
      else if (isTagFile) {
        //attribute or variable directive
        boolean isAttr = false;
        boolean isVar = false;
        // When the first test matches, the second is not evaluated; isAttr then chooses which
        // element name is written.
        if ((isAttr = "attribute".equals(dir.getTag().nameString))
          ||(isVar= "variable".equals(dir.getTag().nameString))) {
          addAttributeOrVaraibleDirectives(dir, isAttr);
        }
      }
    }

    public void addScriptlet(Scriptlet decl) {
      body.append("\r\n");
      body.append(SCRIPTLET_START);
      addJspIdAttribute(body, decl.getFirstToken());
      body.append(">");
      String text = decl.getFirstToken().getLexeme();
      // The markers are removed only when both are present, so <% i++; %> becomes ' i++; ' before
      // CDATA wrapping, while text missing either marker is kept whole.
      if (text != null && text.startsWith("<%") && text.endsWith("%>")) {
        text = text.substring(2,text.length()-2);
      }
      body.append(wrapString(text));
      body.append(SCRIPTLET_END);
      body.append("\r\n");
    }

    public void addDeclaration(Declaration decl) {
      body.append("\r\n");
      body.append(DECLARATION_START);
      addJspIdAttribute(body, decl.getFirstToken());
      body.append(">");
      // transformDeclaration drops the markers, so <%! int n; %> yields ' int n; '.
      String text = transformDeclaration(decl.getFirstToken().getLexeme());
      body.append(wrapString(text));
      body.append(DECLARATION_END);
      body.append("\r\n");
    }

    public void addExpression(Expression decl) {
      body.append("\r\n");
      body.append(EXPRESSION_START);
      addJspIdAttribute(body, decl.getFirstToken());
      body.append(">");
      // For a body expression both markers are removed: <%= x %> yields ' x '.
      String text = transformExpression(decl.getFirstToken().getLexeme(), false);
      body.append(wrapString(text));
      body.append(EXPRESSION_END);
      body.append("\r\n");
    }

    /**
     *
     * @param tagName The fully qualified tag's name (prefix:tagname)
     */
    public void addTagEnd(String tagName)  {
      body.append("</");
      body.append(tagName);
      body.append(">");
    }

    /**
     * Writes '<name', a jsp:id and each plain attribute; attributes given as elements, or lacking
     * a name or value token, are skipped. The tag self-closes when the action has no children, and
     * addActionEnd tests the same condition, so a closing tag is written only for actions with
     * children.
     */
    public void addActionStart(Action decl) {
      TagNode.Tag tagNode = decl.getTag();
      if (tagNode == null || tagNode.info == null) {
        return;
      }

      body.append("<");
      body.append(tagNode.nameString);
      addJspIdAttribute(body, decl.getFirstToken());
      // attributes
      TagNode.Attribute attrs = tagNode.attrs;
      while(attrs != null) {
        if (!attrs.isElement && attrs.name != null && attrs.value != null) {
          body.append(" ");
          body.append(attrs.nameString);
          body.append("=");
          // xmlDequote keeps the value's first and last characters as written and escapes the ones
          // between them; a request-time value goes through transformExpression first.
          if (attrs.isExpr) {
            body.append(xmlDequote(transformExpression(attrs.value.getLexeme(), true)));
          }
          else {
            body.append(xmlDequote(attrs.value.getLexeme()));
          }
        }
        attrs = attrs.next;
      }
      if (decl.getFirstChild() == null) {
        body.append("/>");
      }
      else {
        body.append(">");
      }
    }

    public void addActionEnd(Action decl) {
      TagNode.Tag tagNode = decl.getTag();
      if (tagNode == null || tagNode.info == null) {
        return;
      }
      if (decl.getFirstChild() != null) {
        body.append("</");
        body.append(tagNode.nameString);
        body.append(">");
      }
    }

    /**
     * Removes JSP expression markers. With isReqTime false, <%= and %> are dropped, so <%= x %>
     * gives ' x '. With isReqTime true, only the < and the > are dropped, so <%= x %> gives '%= x
     * %', the XML-view form of a runtime attribute value. A < or % that does not begin one of
     * these markers is copied unchanged.
     */
    private String transformExpression(String expr, boolean isReqTime) {
      if (expr == null) {
        return null;
      }
      char arr[] = expr.toCharArray();
      int i = 0;
      StringBuilder buf = new StringBuilder();
      while (i < arr.length) {
        char ch = arr[i];
        if (ch == '<') {
          if ((i+2) < arr.length && arr[i+1] == '%' && arr[i+2] == '='){
            if (isReqTime) {
              i++;
              continue;
            }
            else {
              i+=3;
              continue;
            }
          }
          else {
            buf.append(ch);
            i++;
            continue;
          }
        }
        else if (ch == '%') {
          if ((i+1) < arr.length && arr[i+1] == '>') {
            if (isReqTime) {
              buf.append(ch);
              i += 2;
              continue;
            }
            else {
              i+=2;
              continue;
            }
          }
          else {
            buf.append(ch);
            i++;
            continue;
          }
        }
        else {
          buf.append(ch);
          i++;
        }
      }
      return buf.toString();
    }

    /**
     * Drops every <%! and every %>, keeping all other characters; a null input stays null.
     */
    private String transformDeclaration(String decl) {
      if (decl == null) {
        return null;
      }
      char arr[] = decl.toCharArray();
      int i = 0;
      StringBuilder buf = new StringBuilder();
      while (i < arr.length) {
        char ch = arr[i];
        if (ch == '<') {
          if ((i+2) < arr.length && arr[i+1] == '%' && arr[i+2] == '!'){
            i +=3;
            continue;
          }
          else {
            buf.append(ch);
            i++;
            continue;
          }
        }
        else if (ch == '%') {
          if ((i+1) < arr.length && arr[i+1] == '>') {
            i += 2;
            continue;
          }
          else {
            buf.append(ch);
            i++;
            continue;
          }
        }
        else {
          buf.append(ch);
          i++;
        }
      }
      return buf.toString();
    }

    /**
     * Escapes <, >, ', & and " as entities in every character except the first and last, which are
     * copied as they are. The five characters "a<b", quotes included, become "a&lt;b". An empty
     * string gives an empty result.
     */
    private String xmlDequote(String value) {
      char arr[] = value.toCharArray();
      int i = 1;
      StringBuilder newValue = new StringBuilder();
      if (arr.length > 0)
        newValue.append(arr[0]);
      while (i < arr.length - 1) {
        char ch = arr[i];
        // A backslash before a special character becomes that character's entity, so \" turns into
        // &quot; and the backslash is dropped.
        if (ch == '\\' && (i + 1 < arr.length - 1)) {
          String entity = charToEntity(arr[i+1]);
          if (entity != null) {
            newValue.append(entity);
            i++;
          }
          else {
            // A backslash followed by a non-special character, or standing just before the last
            // character, is kept as is.
            newValue.append(ch);
          }
        }
        else {
          String entity = charToEntity(ch);
          if (entity != null) {
            newValue.append(entity);
          }
          else {
            newValue.append(ch);
          }
        }
        i++;
      }
      // a single character is both first and last; append it only once
      if (arr.length > 1)
        newValue.append(arr[arr.length-1]);
      return newValue.toString();
    }

    /**
     * Maps the five XML special characters to entities; returning null for anything else tells
     * callers to copy the character.
     */
    private String charToEntity(char ch) {
      if (ch == '<') return "&lt;";
      if (ch == '>') return "&gt;";
      if (ch == '\'') return "&apos;";
      if (ch == '&') return "&amp;";
      if (ch == '"') return "&quot;";
      return null;
    }

    /**
     * Joins the parts in XML-view order: root opening with the taglib xmlns attributes, root
     * close, directives, body, then </jsp:root>. It appends on every call, which is why getBuffer
     * guards it with isFinishCalled.
     */
    public void finish() {
      isFinishCalled = true;
      if (wantRootElement) {
        finalBuffer.append(rootElements);
        finalBuffer.append(STANDARD_ROOT_CLOSE);
      }
      finalBuffer.append(directives);
      finalBuffer.append(body);
      finalBuffer.append("\r\n");
      if (wantRootElement) {
        finalBuffer.append(ROOT_END);
      }
    }

    public StringBuilder getBuffer()
    {
      if (!isFinishCalled) finish();

      return finalBuffer;
    }

    /**
     * Convenience method for wrapping a String in a CDATA
     */
    private String wrapString(String subject) {
      // Opens a CDATA section lazily, at the first character that needs one. An embedded <![CDATA[
      // closes any open section and starts a new one, and ]]> inside a section closes it, so
      // existing sections are never nested. For example, x<![CDATA[y]]>z gives
      // <![CDATA[x]]><![CDATA[y]]><![CDATA[z]]>. The result is framed by CRLFs, so empty text
      // gives just two CRLFs.
      StringBuilder buf = new StringBuilder("\r\n");
      char [] tx = subject.toCharArray();
      int size = tx.length;
      int i = 0;
      boolean atStart = false;
      char ch;
      while(i < size) {
        ch = tx[i];
        if (ch == '<' && i+8 < size) {
          if (tx[i+1] == '!' && tx[i+2] == '[' && tx[i+3] == 'C'
            && tx[i+4] == 'D' && tx[i+5] == 'A' && tx[i+6] == 'T'
            && tx[i+7] == 'A' && tx[i+8] == '[')
          {
            if (atStart) {
              buf.append("]]>");
            }
            atStart = true;
            buf.append(CDATA_BEGIN);
            i=i+9;
          }
          else {
            if (!atStart) {
              atStart = true;
              buf.append(CDATA_BEGIN);
            }
            buf.append(ch);
            i++;
          }
        }
        else if (ch == ']' && atStart && i+2 < size) {
          if (tx[i+1] == ']' && tx[i+2] == '>') {
            atStart = false;
            buf.append("]]>");
            i=i+3;
          }
          else {
            buf.append(ch);
            i++;
          }
        }
        else if (i == 0 && ch == ']' && i+2 < size
          && tx[i+1] == ']'
          && tx[i+2] == '>'){
          // A ]]> at the very start, with no section open, is dropped.
          i=i+3;
        }
        else {
          if (!atStart) {
            atStart = true;
            buf.append(CDATA_BEGIN);
          }
          buf.append(ch);
          i++;
        }
      }
      // Closes a section still open at the end, so the CDATA markers stay balanced.
      if (atStart) {
        buf.append(CDATA_END);
      }
      buf.append("\r\n");
      return buf.toString();
    }

    /**
     * Empties all four buffers; makeXmlStream calls this once the text has been copied into a
     * String.
     */
    public void recycle() {
      if (finalBuffer != null)
        finalBuffer.setLength(0);
      if (body != null)
        body.setLength(0);
      if (directives != null)
        directives.setLength(0);
      if (rootElements != null)
        rootElements.setLength(0);
    }

  }
}
