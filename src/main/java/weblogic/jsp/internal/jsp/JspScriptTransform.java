/*
 * Walks the parsed JSP page tree and drives a language-specific IJspScriptTransform that writes
 * Java source into a composite file builder, while keeping the JSP source offsets of each piece so
 * generated code maps back to the page. The constructor runs the whole pass through transformPage.
 * Template-text declarations and script declarations come first. Outside prototype mode,
 * addJspService then numbers custom actions and marks which may become separate methods
 * (signActionAll) and emits the service body (transformAll). transformActionsWithoutScriplet then
 * emits those separate tag methods, and the fragment helper comes last. Several fields are shared
 * mutable state that TransformContext.append reads on every write: _tokenRange, _includeStack,
 * _noTemplate, _reuseTagInstance and the scope-map chain. Each method must therefore set the range
 * and include info before asking the transform to write.
 */
package weblogic.jsp.internal.jsp;

import java.beans.PropertyDescriptor;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.SimpleTag;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.TryCatchFinally;
import javax.servlet.jsp.tagext.VariableInfo;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.jsp.IJspCompilerOptions;
import weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature;
import weblogic.jsp.internal.jsp.ast.Action;
import weblogic.jsp.internal.jsp.ast.Code;
import weblogic.jsp.internal.jsp.ast.ELExpression;
import weblogic.jsp.internal.jsp.ast.IncludedFile;
import weblogic.jsp.internal.jsp.ast.JspNode;
import weblogic.jsp.internal.jsp.ast.JspParentNode;
import weblogic.jsp.internal.jsp.ast.Page;
import weblogic.jsp.internal.jsp.ast.Template;
import weblogic.jsp.internal.jsp.tag.TagFileTagInfo;
import weblogic.jsp.internal.jsp.tag.TagNode;
import weblogic.jsp.internal.jsp.utils.JavaExpressionOptimizer;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.jsp.IJspScriptTransform;
import weblogic.jsp.languages.jsptransition.schema.IQualifiedName;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * Does all its work inside the constructor; it exposes no public methods, and its effect is the
 * text left in the composite file builder plus any diagnostics reported through the locator.
 */
class JspScriptTransform
{
//  -------------------------------------------------------------------------
//  Member Variables
//  -------------------------------------------------------------------------

  private static final Logger LOGGER = Logger.getLogger(JspScriptTransform.class.getName());

  /**
   * Set only when the compiler option of the same name equals "true", ignoring case; when set,
   * template text is taken from the template node's token-stream buffer instead of its first
   * token's lexeme.
   */
  private boolean compressHtmlTemplate;
  /**
   * Set only when the compiler option of the same name equals "true", ignoring case; when set,
   * expressions are split into regions by JavaExpressionOptimizer, and string or char literals are
   * emitted through the transform's string hooks rather than as Java code.
   */
  private boolean optimizeJavaExpression;
  /**
   * One indentation level; increaseIndent and decreaseIndent rebuild _indentString as this string
   * repeated _indentLevel times, e.g. level 2 gives eight spaces.
   */
  private static final String INDENT = "    ";
  private static final String NEWLINE =
    System.getProperty("line.separator");

  /**
   * Generator obtained from the page's scripting language with _context as its context; when it is
   * null the constructor stops after setup and nothing is written.
   */
  protected IJspScriptTransform       transform;
  protected final TransformContext       _context;

  /**
   * True while inside a tag whose body content is "body-content-no-template"; transformTemplate,
   * transformTemplateDecl and jsp:text handling then write nothing. transformAction ORs it in and
   * restores the saved value on each exit from a custom tag.
   */
  protected boolean                   _noTemplate = false;
  /**
   * Updated by the loop header of transformAll to the node being visited.
   */
  protected JspNode                   _currentNode = null;
  /**
   * Source span attached to every string written through TransformContext.append; null means the
   * text is written with offsets -1,-1 and so maps to no JSP position. pushIncludeInfo and
   * popIncludeInfo reset it to null when they change files.
   */
  protected IToken                    _tokenRange = null;

  /**
   * Maps an attribute instance to the JSP node that supplies the value of an element attribute;
   * addElementAttributeValue looks nodes up here by getAttributeInstance().
   */
  protected Map                       _attributeElements;

  /**
   * Keyed by the fragment variable name that transform.addTagFragment returns; holds the body of a
   * simple tag until the transform calls back TransformContext.addTagFragment to emit it.
   */
  protected Map                       _bodyFragments = new HashMap();

  protected Page                      _page;
  protected JspLocator                _locator;

  /**
   * Cleared when a scriptlet token fails transform.canReuseTagInstance; startScope ANDs it into
   * the new scope's REUSE_TAGINST flag and then sets it back to true. Its field initializer runs
   * before the constructor body, so it is already true when the TransformContext constructor reads
   * it.
   */
  private boolean                     _reuseTagInstance = true;

  protected ICompositeFileBuilder     _cfb;
  protected IAnalyzer.ILanguageEnvironment _langEnv;
  /**
   * Stack of include infos for the file currently being written; entries may be null so that every
   * push is matched by one pop. Its top is what getInclude returns to append and addDiagnostic.
   */
  protected List<IIncludeInfo>        _includeStack;

  /**
   * Counters used to name the variable of each tag (__tagN) and its
   * JSP id (idN).
   */
  private int _tagNumber = 0;
  /**
   * Counter for the JSP id suffix, paired with _tagNumber; both are reset when signActionAll
   * starts at the root and are taken only by numbered custom actions.
   */
  private int _tagId = 0;
  /**
   * Indices into the six-slot boolean array that getHandlerInfo fills and getTagBodyEmpty
   * completes at EMPTY; TransformTag reads its isBody, isSimple and similar answers from the same
   * slots.
   */
  int TRY_CATCH_FINALLY = 0;
  int BODY_TAG          = 1;
  int ITERATION_TAG     = 2;
  int SIMPLE_TAG        = 3;
  int DYNAMIC_ATTRIBUTE = 4;
  int EMPTY             = 5;

  /**
   * The three IScriptBlockTransform instances bracket a run of code nodes with the transform's
   * before and after hooks for scriptlets, expressions or declarations; transformScriptBlock calls
   * them once around the run, and transformExpression calls them again to split an expression.
   */
  private IScriptBlockTransform scriptletTransform = new IScriptBlockTransform()
    {
      public void beforeScriptBlock()
      {
        transform.addBeforeScriptlet();
      }

      public void afterScriptBlock()
      {
        transform.addAfterScriptlet();
      }
    };

  private IScriptBlockTransform expressionTransform = new IScriptBlockTransform()
    {
      public void beforeScriptBlock()
      {
        transform.addBeforeExpression();
      }

      public void afterScriptBlock()
      {
        transform.addAfterExpression();
      }
    };

  private IScriptBlockTransform declarationTransform = new IScriptBlockTransform()
    {
      public void beforeScriptBlock()
      {
        transform.addBeforeDeclaration();
      }

      public void afterScriptBlock()
      {
        transform.addAfterDeclaration();
      }
    };

//  -------------------------------------------------------------------------
//  Constructors
//  -------------------------------------------------------------------------

  JspScriptTransform(JspLocator locator, String transformedFile,
                     IAnalyzer.ILanguageEnvironment langEnv)
  {
    // The context must exist before getTransform is called because the transform is built around
    // it; the page, directives and element-attribute map are read first because the context
    // constructor and later steps depend on them.
    _locator = locator;
    _langEnv = langEnv;
    _page = locator.getPage();
    _attributeElements = _page.directives.getElementAttributes();

    ISourceFile source = locator.getCPL().getSourceFile(locator.getFile());
    // Prototype mode comes from the source file; in that mode addJspService writes only the
    // service bracket and tag method bodies stop right after their header.
    _context = new TransformContext(transformedFile, source.isPrototype());
    transform = _page.scriptLang.getTransform(_context);
    _context.setLocator(_locator);
    _includeStack = new ArrayList(4);

    // The builder is requested for the Java language under the transformed file name; every piece
    // of output, mapped or not, goes through this single builder.
    ILanguage javalang =
      langEnv.getCPL().getApplication().getJavelin().getLanguage("java");
    _cfb = langEnv.getSourceFileBuilder(javalang, transformedFile);
    // When the compiler-options feature is absent both optimization flags keep their default of
    // false.
    IJspCompilerOptions compilerOptions = (IJspCompilerOptions)_locator.getCPL().getFeature(IJspCompilerOptions.class);
    if(compilerOptions != null)
    {
      compressHtmlTemplate = "true".equalsIgnoreCase(compilerOptions.getCompilerOption("compressHtmlTemplate"));
      optimizeJavaExpression = "true".equalsIgnoreCase(compilerOptions.getCompilerOption("optimizeJavaExpression"));
    }

    // Directives are handed over before transformPage, since every later hook may consult them.
    if (transform != null)
    {
      transform.setDirectives(_page.directives);
      transformPage(_page);
    }
  }

//  -------------------------------------------------------------------------
//  Transformation
//  -------------------------------------------------------------------------

  private void setStartRange(int start, int size)
  {
    // Spans size characters forward from start, e.g. start 10, size 3 gives offsets 10 to 13.
    _tokenRange = new RangeToken(start,start+size);
  }

  private void setEndRange(int end, int size)
  {
    // Spans size characters back from end, e.g. end 20, size 2 gives offsets 18 to 20; used to map
    // a closing or opening delimiter that ends at a known offset.
    _tokenRange = new RangeToken(end-size,end);
  }

  /**
   * The order of hooks fixes the layout of the generated class: declarations, lifecycle, service
   * method, separate tag methods, then fragment helper. Separate tag methods rely on
   * signActionAll, which runs inside addJspService, having numbered and marked the actions.
   */
  protected void transformPage(Page page)
  {
    transform.addBeforePage();
    transform.addBeforeDeclarations();
    transformTemplateDeclarations(page);
    transformDeclarations(page);
    // Cleared so that the after-declarations and lifecycle code carry no mapping to the last
    // declaration's delimiter.
    _tokenRange = null;
    transform.addAfterDeclarations();
    transform.addInternalLifecycle();
    addJspService(page);
    transformActionsWithoutScriplet(page, null);
    // The flag stays true only while addFragmentHelper runs, so that tag fragments emitted through
    // addTagFragment callbacks report isInFragmentHelper and choose the fragment-helper form of
    // tag init and after code.
    _context.setInFragmentHelper(true);
    transform.addFragmentHelper();
    _context.setInFragmentHelper(false);

    transform.addAfterPage();
  }

  private void addJspService(Page page)
  {
    // Prototype mode writes an empty service bracket: no scope is opened, no actions are numbered
    // and no body is transformed.
    if(_context.isPrototypeMode())
    {
      transform.addBeforeServiceElements();
      transform.addAfterServiceElements();
    }
    else
    {
      transform.addBeforeServiceElements();
      // Opens the service's top scope; output declarations and tag declarations made in the body
      // land in it, and the matching endScope drops back to the root map.
      _context.startScope(null);

      transformOutputDeclarations(page);

      // Numbering and method-eligibility marking must be complete before transformAll reads
      // tagNumber, tagId and canGenMethod.
      signActionAll(page);
      _context.setInJspService(true);
      transformAll(page, null);

      _context.endScope(null);
      transform.addAfterServiceElements();
      _context.setInJspService(false);
    }
  }

  /**
   * Transforms all declarations in the tree.
   */
  private void transformDeclarations(JspNode root)
  {
    // Depth-first over all children. A declaration action transforms its child chain to the end
    // and skips recursion with continue, because that walk already covered its contents. A
    // DECLARATION node passes its next sibling as the stop node, so transformScriptBlock covers
    // only that one node, and its children are then visited recursively.
    Iterator it = root.getChildren().iterator();
    while (it.hasNext())
    {
      JspNode element = (JspNode)it.next();
      switch (element.getNodeType())
      {
        case JspNode.ACTION:
          if (((Action)element).getActionType() == Action.ACTION_DECLARATION)
          {
            // Transform everything in the declaration action
            transformScriptBlock(element.getFirstChild(), null, declarationTransform);
            continue;
          }
          break;
        case JspNode.DECLARATION:
          transformScriptBlock(element, element.getNextSibling(), declarationTransform);
          break;
      }
      transformDeclarations(element);
    }
  }

  /**
   * Rebuilds an XML element's start tag as template text and flushes it to the transform, into the
   * declare form or the service form. Taglib xmlns attributes and attributes without a name or
   * value are dropped. An EL-valued attribute splits the text: everything up to its opening quote
   * is flushed, then in service form an out.write of the intercepted EL value is emitted, and the
   * text restarts at the closing quote. For example, <a href="${x}"> becomes the template <a
   * href=", an EL write, and then the template ">.
   */
  private void addTemplateForXml(Action action, boolean declare)
  {
    TagNode.Tag tag = action.getTag();
    if (tag == null)
      return;

    StringBuilder ret = new StringBuilder();
    ret.append("<");
    ret.append(tag.nameString);

    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next)
    {
      if(!attr.isTaglibXMLNS && attr.name!=null && attr.value != null) {
        ret.append(" ");
        ret.append(attr.getName());
        ret.append("=");

        if (attr.isELExpr && attr.node != null) {

          ret.append("\"");
          if (declare) {
            transform.addTemplateDeclare(ret.toString());
          } else {
            transform.addTemplate(ret.toString());
          }

          // The flushed prefix is cleared so that the closing quote begins the next piece of
          // template text.
          ret.setLength(0);

          ret.append("\"");

          final TagNode.Attribute att = attr;


          // Minimal attribute view for the EL evaluator: always a String type, never an element,
          // dynamic or fragment attribute, and with no parent name or request-time value; the omit
          // settings and property descriptor come from the real attribute.
          IJspScriptTransform.ITransformAttribute transformAttr = new IJspScriptTransform.ITransformAttribute() {
            public IQualifiedName getParentName() {
              return null;
            }

            public String getName() {
              return att.getName();
            }

            public boolean hasRequestTimeValue() {
              return false;
            }

            public String getValue() {
              return att.valueString;
            }

            public boolean isElementAttribute() {
              return false;
            }

            public Object getAttributeInstance() {
              return att;
            }

            public String getType() {                
              return "java.lang.String";
            }

            public String getIntrospectedType() {
              return "java.lang.String";
            }

            public boolean isDynamicAttribute() {
              return false;
            }

            public boolean isFragment() {
              return false;
            }

            public boolean isELExpression() {
              return att.isELExpr;
            }

            public boolean isOmitEnable() {
              return att.isOmitEnable;
            }

            public boolean isOmitLiteral() {
              return att.isOmitLiteral;
            }

            public String getOmitValue() {
              return att.omitValue;
            }

            public PropertyDescriptor getPropertyDescriptor() {
              return att.getPropertyDescriptor();
            }
          };

          // In declare form the EL value writes nothing, so the declared template holds only the
          // two quotes around an empty value.
          if (!declare) {
            _context.append(" out.write");
            _context.append("(");
            _context.append("_jsp_expressionInterceptor.intercept(");
            transform.addELEvaluate(attr.valueString, attr.node, transformAttr);
            _context.append(", pageContext, weblogic.servlet.jsp.ExpressionInterceptor.Type.EL)");
            _context.append(");");
            _context.appendNewline();
          }

        } else {
          // Reuses the attribute's original quote character, e.g. a value written as 'y' stays
          // single-quoted.
          char ch = attr.startWithSingleQuote?'\'':'"';
          ret.append(ch + attr.valueString + ch);
        }
      }
    }

    // An empty action, or one without a closing token, is rewritten as self-closing, e.g. <br/>;
    // otherwise the element's children and end tag follow later.
    if (action.empty || action.getLastToken() ==null)
      ret.append("/>");
    else
      ret.append(">");

    if (ret.length() > 0) {
      if(declare) {
        transform.addTemplateDeclare(ret.toString());
      } else {
        transform.addTemplate(ret.toString());
      }
    }
  }

  /**
   * Returns the closing-tag lexeme, or "" for the same self-closing cases that addTemplateForXml
   * ends with />, so the two never produce a second closing tag.
   */
  private String getEndTagText(Action action)
  {
    if (action.empty || action.getLastToken() == null)
      return "";
    else
      return action.getLastToken().getLexeme();
  }

  private String unescapeXml(String str)
  {
    return str;
  }

  /**
   * Only TEMPLATE nodes yield text; every other node type yields "". In an XML document outside
   * CDATA the node's full token-stream text is used, and otherwise the first token's lexeme.
   */
  private String getJspTextText(JspNode node, boolean fCDATA)
  {
    String ret = "";
    switch(node.getNodeType()) {
      case JspNode.TEMPLATE:
        Template template = (Template)node;
        ret = (_page.directives.isXMLDocument() && template.node != null && !fCDATA)
              ? template.node.getTokenStream().getTextBuffer().getText()
              : template.getFirstToken().getLexeme();
        break;
    }
    return ret;
  }

  /**
   * Declare form of an XML element: the start tag and then the end-tag text, both through
   * addTemplateDeclare.
   */
  private void transformXmlTemplateDecl(Action action)
  {
    addTemplateForXml(action, true);
    transform.addTemplateDeclare(getEndTagText(action));
  }

  private void transformJspTextDecl(Action action)
  {
    transformTextBody(action, true);
  }

  /**
   * Feeds template text, jsp:text bodies, XML elements and, with optimization on, expression
   * string literals to the transform's declare hooks ahead of the service method. A jsp:text
   * action skips recursion through continue, because transformTextBody has already walked its
   * children. Ignored templates are skipped, and every other node is recursed into.
   */
  private void transformTemplateDeclarations(JspNode root)
  {
    for (JspNode element = root.getFirstChild(); element != null;
         element = element.getNextSibling())
    {
      switch (element.getNodeType())
      {
        case JspNode.EXPRESSION:
          transformExpressionDecl((Code)element);
          break;

        case JspNode.TEMPLATE:
          if(!((Template)element).ignored) {
            transformTemplateDecl((Template)element);
          }
          break;

        case JspNode.ACTION:
        {
          Action action = (Action)element;
          switch( action.getActionType() ) {
            case Action.ACTION_TEXT:
            {
              transformJspTextDecl(action);
              continue;
            }

            case Action.ACTION_XMLELEMENT:
            {
              transformXmlTemplateDecl(action);
              break;
            }

            default:
              // all other actions are only scanned recursively below
              break;
          }
        }
      }
      transformTemplateDeclarations(element);
    }
  }

  /**
   * With optimization off this does nothing. Otherwise it declares the contents of each string or
   * char literal region without its quotes, e.g. a region spanning offsets 5 to 10 over "abc"
   * declares abc, so the literals that transformExpression later passes through
   * addStringInJavaExpression have matching declarations.
   */
  private void transformExpressionDecl(Code block)
  {
    if(!optimizeJavaExpression)
    {
      return;
    }
    ITokenStream tokenStream = block.node.getTokenStream();
    String text = tokenStream.getTextBuffer().getText();
    Set<JavaExpressionOptimizer.Region> regions = JavaExpressionOptimizer.optimize(text);
    if(regions.size() != 0)
    {
      for(JavaExpressionOptimizer.Region r: regions)
      {
        if(r.isStringOrChar())
        {
          transform.addStringDeclInJavaExpression(text.substring(r.getStart()+1,r.getEnd()-1));
        }
      }
    }
  }


  /**
   * Only the first output action in the directives is used, and it is emitted through
   * addActionAfter at the head of the service body. The method returns silently when that action
   * has no tag or tag info, and does nothing when its library URI cannot be parsed.
   */
  private void transformOutputDeclarations(JspNode root)
  {
    List list = _page.directives.getOutputActions();
    if (list != null && list.size() > 0)
    {
      Action decl = (Action)list.get(0);
      java.net.URI uri = null;
      TagNode.Tag tagNode = decl.getTag();
      if (tagNode == null)
        return;
      if (tagNode.info == null)
        return;
      String tagName = tagNode.getQualifiedName().getName();
      try
      {
        uri = new java.net.URI(tagNode.info.getTagLibraryEx().getURI());
      }
      catch (URISyntaxException e) {}

      if (uri != null)
      {
        Map attrs = getAttributes(tagNode, decl.getActionType());
        transform.addActionAfter(uri, tagName, attrs);
      }
    }

  }

  /**
   * Logs every numbered custom action in the tree.
   */
  private void watchActionAll(JspNode root)
  {
    // Recurses into every child, including children of actions that are not logged, so nested tags
    // at any depth appear at INFO level with number, name, canGenMethod and parent.
    if (root == null)
      return;

    for (JspNode element = root.getFirstChild(); element != null;
        element = element.getNextSibling())
    {
      int type = element.getNodeType();

      if (type == JspNode.ACTION)
      {
        Action decl = (Action)element;
        if ((decl.tagNumber >= 0) && (decl.getActionType() == Action.ACTION_NORMAL))
        {
          LOGGER.log(Level.INFO, "tag:" + decl.tagNumber + "'s name is:"
                                 + decl.getTagName() + " "
                                 + decl.canGenMethod
                                 + " parent : " + element.getParentNode()
                    );
        }

      }

      watchActionAll(element);
    }
  }

  /**
   * Pre-order walk that gives each custom action of normal type a tag id and tag number and clears
   * canGenMethod where a tag cannot become a separate method. Standard scripting and bean actions,
   * tags with scripting variables, tags with a request-time non-element attribute, actions with no
   * tag, and scripting nodes all clear it for themselves and for their enclosing actions. An
   * action whose tag has no info clears only its own flag.
   */
  private void signActionAll(JspParentNode root)
  {
    if (root == null)
      return;

    if (root.getParentNode() == null)
    {
      // Counters restart only at the tree root, so recursive calls keep numbering in document
      // order, e.g. three custom tags become numbers 0, 1 and 2.
      _tagId = 0;
      _tagNumber = 0;
    }

    for (JspNode element = root.getFirstChild(); element != null;
        element = element.getNextSibling())
    {
      int type = element.getNodeType();

      boolean markParentNodes = false;
      switch(type) {
        case JspNode.ACTION:
        {
          Action decl = (Action)element;

          TagNode.Tag tagNode = decl.getTag();
          if (tagNode == null)
          {
            decl.canGenMethod = false;
            markParentNodes = true;
            break;
          }
          if (tagNode.info == null) {
            decl.canGenMethod = false;
            break;
          }

          boolean isStandardAction = isStandardAction(decl);

          int actionType = decl.getActionType();

          if (actionType == Action.ACTION_NORMAL && !isStandardAction) {
            // Numbers are assigned only while still negative, so a node visited a second time
            // keeps the id and variable name it already has.
            if(decl.tagId<0)
              decl.tagId = _tagId++;
            if (decl.tagNumber < 0)
              decl.tagNumber = _tagNumber++;
          }

          if (isStandardAction) {
            String tagName = tagNode.getQualifiedName().getName();
            // Scripting elements and the bean actions cannot be
            // generated as a separate method.
            if (tagName.equals("scriptlet") || tagName.equals("expression")
                || tagName.equals("declaration")
                || tagName.equals("useBean")
                || tagName.equals("setProperty")
                || tagName.equals("getProperty")
               )
            {
              // cannot generate a method
              decl.canGenMethod = false;
              markParentNodes = true;
              break;
            }
          }

          // XML elements are never given a method of their own, but they do not block one either.
          if (actionType!= Action.ACTION_XMLELEMENT && decl.canGenMethod) {

            //continue only if the canGenMethod is not yet canceled by sub-actions
            VariableInfo[] vars = getVariableInfo(tagNode);
            // Any scripting variable blocks the separate method, since the variable must be
            // visible in the calling code.
            if (vars.length == 0) {
              // a request-time attribute value also prevents a separate method
              for (TagNode.Attribute attr = tagNode.attrs; attr != null;
                  attr = attr.next) {
                // A <%= %> attribute value is caller code; an element attribute is excluded here.
                if (attr.isExpr && !attr.isElement) {
                  // cannot generate a method
                  decl.canGenMethod = false;
                  markParentNodes = true;
                  break;
                }
              }
            }
            else {
              // cannot generate a method
              decl.canGenMethod = false;
              markParentNodes = true;
            }
          }
          break;
        }

        case JspNode.DECLARATION:
        case JspNode.EXPRESSION:
        case JspNode.SCRIPTLET:
          markParentNodes = true;
          break;
      }

      if(markParentNodes)
      {
        // Mark all the ancestors to false
        for (JspNode parent = (JspNode)element.getParent(); parent != null; parent = (JspNode)parent.getParent())
        {
          if (parent.getNodeType() == JspNode.ACTION)
          {
            Action pNode = (Action) parent;
            if(! (pNode.canGenMethod || pNode.actionType== Action.ACTION_XMLELEMENT)) {
              break; // The whole sub-tree has been marked
                     // and we can assume any further ancestor has been marked to false
            }
            pNode.canGenMethod = false;
          }
        }
      }
      // Only parent nodes can have children to number, so other nodes end the descent.
      if (element instanceof JspParentNode)
        signActionAll((JspParentNode)element);
    }
  }

  /**
   * True only when the tag library URI parses and the transform reports it as well known; a
   * missing tag, missing info or malformed URI gives false.
   */
  private boolean isStandardAction(Action action)
  {
    TagNode.Tag tagNode = action.getTag();
    if(tagNode == null ||
       tagNode.info == null)
      return false;
    try
    {
      java.net.URI uri = new java.net.URI(tagNode.info.getTagLibraryEx().getURI());
      return uri != null && transform.isWellKnown(uri);
    }
    catch (URISyntaxException e) {}
    return false;
  }

  /**
   * Second pass that emits each numbered, normal, method-eligible action as a separate method.
   * isGenenatingMethod is true only around the call, which makes transformAction write the method
   * header, body and tail instead of a call; finally clears it even when the transform throws.
   * Recursion continues into every action, so eligible tags nested in other tags also get their
   * own methods.
   */
  private void transformActionsWithoutScriplet(JspNode root, IJspScriptTransform.ITransformTag parentTag)
  {
    if (root == null)
      return;
    for (JspNode element = root.getFirstChild(); element != null;
         element = element.getNextSibling())
    {
      int type = element.getNodeType();

      if (type == JspNode.ACTION)
      {
        Action decl = (Action)element;
        if ((decl.tagNumber >= 0)
          && (decl.getActionType() == Action.ACTION_NORMAL)
          && (decl.canGenMethod))
          try
          {
            decl.isGenenatingMethod = true;
            transformAction(decl, parentTag);
          }
          finally
          {
            decl.isGenenatingMethod = false;
          }
      }

      transformActionsWithoutScriplet(element, parentTag);
    }
  }

  /**
   * Emits the service-form code for root's children in order. Action nodes are not recursed into
   * here because transformAction handles their bodies itself. Includes get their include info
   * pushed while their contents are emitted, and every other node type recurses.
   */
  private void transformAll(JspNode root, IJspScriptTransform.ITransformTag parentTag)
  {
    // Empties the reuse list of the current scope, so a tag instance finished before this walk is
    // not picked up by tags in this walk.
    _context.getReusable().clear();
    for (JspNode element = _currentNode = root.getFirstChild(); element != null;
         element = _currentNode = element.getNextSibling())
    {
      int type = element.getNodeType();
      switch (type)
      {
        case JspNode.ACTION:
          transformAction((Action)element, parentTag);
          break;

        case JspNode.EXPRESSION:
          // Expressions are of the form <%= expression %>
          transformScriptBlock(element, element.getNextSibling(), expressionTransform);
          break;
        case JspNode.SCRIPTLET:
          // Scriptlets are of the form <% statements %>
          transformScriptBlock(element, element.getNextSibling(), scriptletTransform);
          break;

        case JspNode.TEMPLATE:
          Template template = (Template)element;
          if(!template.ignored)
            transformTemplate(template);
          break;

        case JspNode.ELNODE:
          transformELNode((ELExpression)element);
          break;
      }
      if (isInclude(element) && element.getFirstChild() != null)
        transformIncludeDirective(element, parentTag);
      else if (type != JspNode.ACTION) // this avoids transforming bodies twice
        transformAll(element, parentTag);
    }
  }

  /**
   * An include directive carries its included file as its first child, which supplies the include
   * info; an included-file node carries it itself. The info stays on the stack while the contents
   * are emitted, so their output maps to the included file.
   */
  private void transformIncludeDirective(JspNode node, IJspScriptTransform.ITransformTag parentTag)
  {
    if (node.getNodeType() == JspNode.DIRECTIVE)
      pushIncludeInfo(((IncludedFile)node.getFirstChild())._includeInfo);
    else
      pushIncludeInfo(((IncludedFile)node)._includeInfo);

    transformAll(node, parentTag);

    popIncludeInfo();
  }

  private void pushIncludeInfo(IIncludeInfo info)
  {
    // Null is pushed too, so each pop matches a push; a non-null info clears _tokenRange because
    // offsets from the previous file are meaningless in the new one.
    _includeStack.add(info);
    if (info != null)
      _tokenRange = null;
  }

  private void popIncludeInfo()
  {
    Object info = _includeStack.remove(_includeStack.size()-1);
    if (info != null)
      _tokenRange = null;
  }

  /**
   * Returns null when no include is active or when the top entry itself is null; either case means
   * offsets refer to the page itself.
   */
  private IIncludeInfo getInclude()
  {
    int size = _includeStack == null ? 0 : _includeStack.size();
    if (size == 0)
      return null;
    return _includeStack.get(_includeStack.size()-1);
  }

  private boolean isInclude(JspNode node)
  {
    return (node.getNodeType() == JspNode.DIRECTIVE ||
            node.getNodeType() == JspNode.INCLUDEDFILE);
  }

  /**
   * Width of the opening delimiter, e.g. 3 for <%= and <%!, and 2 for <%; 0 for any other node,
   * which makes the start range empty.
   */
  private int getPrefixLength(JspNode node)
  {
    switch (node.getNodeType())
    {
      case JspNode.DECLARATION:
        return 3;
      case JspNode.EXPRESSION:
        return 3;
      case JspNode.SCRIPTLET:
        return 2;
    }
    return 0;
  }

  /**
   * Width of the closing %> for all three script node kinds, 0 otherwise.
   */
  private int getSuffixLength(JspNode node)
  {
    switch (node.getNodeType())
    {
      case JspNode.DECLARATION:
      case JspNode.EXPRESSION:
      case JspNode.SCRIPTLET:
        return 2;
    }
    return 0;
  }

  /**
   * Emits every code node from nodeStart up to, but not including, nodeEnd (null means to the end
   * of the chain) as one script block. The before hook fires at the first code node, mapped to its
   * opening delimiter, and the after hook fires once at the end, mapped to the last node's closing
   * delimiter. CDATA is entered through an explicit stack, and comments are skipped. Each block's
   * tokens are also scanned so that scope openings and closings, and anything that forbids tag
   * reuse, update the context.
   */
  protected void transformScriptBlock(
    JspNode nodeStart, JspNode nodeEnd, IScriptBlockTransform scriptBlockTransform)
  {
    boolean fFirst = true;
    JspNode blockLast = null;
    ArrayList stack = new ArrayList();
    stack.add(nodeStart);
    while (!stack.isEmpty())
    {
      JspNode node = (JspNode)stack.remove(stack.size()-1);

      while (node != nodeEnd && node != null)
      {
        if (node.getNodeType() == JspNode.COMMENT)
        {
          // comments produce no code
        }
        else if (node.getNodeType() == JspNode.CDATA)
        {
          // The sibling is pushed before the child so the CDATA contents are popped and emitted
          // first, then the walk resumes after the CDATA node.
          stack.add(node.getNextSibling());
          stack.add(node.getFirstChild());
          break;
        }
        else if (node instanceof Code)
        {
          Code block = (Code)node;
          if (block.node != null && block.node.getTokenStream() != null)
          {
            // Each block carries its own include info, so adjacent blocks from different files map
            // correctly; it is popped once that block's tokens have been scanned.
            pushIncludeInfo(block.getIncludeInfo());
            if (fFirst)
            {
              fFirst = false;
              setStartRange(block.getStartingOffset(), getPrefixLength(block));
              scriptBlockTransform.beforeScriptBlock();
            }
            blockLast = block;
            if (block.getNodeType()==JspNode.EXPRESSION)
              transformExpression(block, scriptBlockTransform);
            else {
              // A newline follows each scriptlet or declaration so the next block never continues
              // the last line, which could end in a // comment.
              _cfb.appendRegion(block.node.getTokenStream(), block.getIncludeInfo());
              _cfb.appendString("\n", -1, -1, null);
            }
            Iterator it =
              block.node.getTokenStream().getIterator(
                block.node.getTokenStream().getStartingOffset(),false);
            while (it.hasNext())
            {
              IToken tk = (IToken)it.next();
              // Scopes here follow the transform's reading of the code, so a variable declared by
              // a tag inside a scriptlet-opened block is dropped when the matching closing token
              // is seen.
              if (transform.isStartScope(tk))
                _context.startScope(null);
              else if (transform.isEndScope(tk))
                _context.endScope(null);
              else if (! transform.canReuseTagInstance(tk))
                _reuseTagInstance = false;
            }
            popIncludeInfo();
          }
        }
        node = node.getNextSibling();
      }
    }
    // fFirst still true means no code node had tokens, so neither hook runs and nothing is
    // written.
    if (!fFirst)
    {
      // Maps the after hook to the closing delimiter, e.g. a block ending at offset 40 with a
      // suffix of 2 maps to offsets 38 to 40.
      setEndRange(blockLast.getEndingOffset(), getSuffixLength(blockLast));
      if (blockLast instanceof Code)
        pushIncludeInfo(((Code)blockLast).getIncludeInfo());
      scriptBlockTransform.afterScriptBlock();
      if (blockLast instanceof Code)
        popIncludeInfo();
    }
  }

  /**
   * With optimization off, or with no regions found, the expression is copied verbatim. Otherwise
   * the open expression is closed with an empty string literal, and each region is emitted in
   * turn: a literal goes to addStringInJavaExpression without its quotes, and code becomes its own
   * bracketed expression mapped at the token stream's start plus the region offsets. A final
   * reopened empty expression lets the caller's after hook close cleanly. For example, regions
   * over "a" at 0 to 3 and over b at 6 to 7 give the string a, then b mapped to start+6 through
   * start+7.
   */
  protected  void transformExpression(Code block, IScriptBlockTransform scriptBlockTransform) {
    IIncludeInfo include = block.getIncludeInfo();
    ITokenStream tokenStream= block.node.getTokenStream();
    String text=tokenStream.getTextBuffer().getText();
    int start=tokenStream.getStartingOffset();
    if(!optimizeJavaExpression) {
      _cfb.appendRegion(block.node.getTokenStream(), include);
      return;
    }
    Set<JavaExpressionOptimizer.Region> regions = JavaExpressionOptimizer.optimize(text);
    if(regions.size() != 0) {
      // close the open expression with an empty string literal
      _cfb.appendString("\"\"", -1, -1, null);
      scriptBlockTransform.afterScriptBlock();
      for(JavaExpressionOptimizer.Region r: regions) {
        if(r.isStringOrChar()) {
          transform.addStringInJavaExpression(text.substring(r.getStart()+1,r.getEnd()-1));
        } else {
          scriptBlockTransform.beforeScriptBlock();
          _cfb.appendString2(text.substring(r.getStart(),r.getEnd()),
                              start+r.getStart(),
                              start+r.getEnd(),
                              include);
          scriptBlockTransform.afterScriptBlock();
        }
      }
      // reopen an expression holding an empty string literal
      scriptBlockTransform.beforeScriptBlock();
      _cfb.appendString("\"\"", -1, -1, null);
    } else {
      _cfb.appendRegion(block.node.getTokenStream(), include);
    }
  }

  /**
   * Emits a jsp:text body in declare or service form. cCDATA tracks CDATA depth across the
   * explicit stack. A CDATA node sets it to 2 and pushes its next sibling and then its first
   * child. Popping the child decrements it to 1, which means the text is inside CDATA and is taken
   * as its first token's lexeme. Popping the sibling decrements it to 0, so later text is handled
   * normally again. EL nodes are evaluated only in service form.
   */
  private void transformTextBody(Action action, boolean fDeclare)
  {
    // iterative tree traversal implementation
    ArrayList stack = new ArrayList();
    stack.add(action.getFirstChild());
    int cCDATA = 0;
    while (!stack.isEmpty())
    {
      JspNode node = (JspNode)stack.remove(stack.size()-1);

      if (cCDATA > 0)  cCDATA--;

      for ( ; node != null; node = node.getNextSibling())
      {
        assert (cCDATA == 1 || cCDATA == 0);
        if( node.getNodeType() == JspNode.ELNODE ) {
          if(!fDeclare) {
            transformELNode((ELExpression)node);
          }
        } else if (node.getNodeType() == JspNode.CDATA)
        {
          assert (cCDATA == 0);
          cCDATA = 2;
          stack.add(node.getNextSibling());
          stack.add(node.getFirstChild());
          break;
        } else if( fDeclare ) {
          transform.addTemplateDeclare(getJspTextText(node, cCDATA == 1));
        } else {
          transform.addTemplate(getJspTextText(node, cCDATA == 1));
        }
      }
    }
  }

  /**
   * Unlike the declare form, this maps the output to the template's trimmed span and pushes the
   * template's include info, so generated writes point back at the page text.
   */
  private void transformTemplate(Template template)
  {
    if( _noTemplate ) {
      return;
    }
    pushIncludeInfo(template.getIncludeInfo());

    String text = (_page.directives.isXMLDocument() || compressHtmlTemplate)  && template.node !=null
                  ?template.node.getTokenStream().getTextBuffer().getText()
                  :template.getFirstToken().getLexeme();

    setRangeForTemplate(template.getStartingOffset(), text);
    transform.addTemplate(text);
    popIncludeInfo();
  }

  /**
   * Given a starting offset and a String representing the template text,
   * set _tokenRange to span from the first non-whitespace character to the
   * last non-whitespace character.
   *
   **/
  private void setRangeForTemplate(int templateStartingOffset, String templateText) {
    // Ignore tabs and line breaks
    char c;
    // Only tab, newline and carriage return are skipped; spaces count as content. For example, "\n
    // abc\n" at offset 100 gives start 1 and end 5, so the range spans offsets 101 to 106.
    int start = -1;
    for (int i = 0, size = templateText.length(); i < size; i++) {
      switch (c = templateText.charAt(i)) {
        case '\t':
        case '\n':
        case '\r':
          continue;
      }

      start = i;
      break;
    }

    // Scan backwards, this time keying on the last non-whitespace character.
    int end = -1;
    for (int i = templateText.length() - 1; i >= 0; i--) {
      switch (c = templateText.charAt(i)) {
        case '\t':
        case '\n':
        case '\r':
          continue;
      }

      end = i;
      break;
    }

    // Text made only of tabs and line breaks, or empty text, gets the range -1 to -1, which maps
    // to no position.
    if( start == -1 && end == -1 ) {
      setStartRange(-1, 0);
    } else {
      int tlen = end-start+1;
      setStartRange(templateStartingOffset+start, tlen);
    }
  }

  private void transformAction(Action decl, IJspScriptTransform.ITransformTag parentTag)
  {
    // The action's include info is pushed for the whole method and popped in finally, so every
    // break in the switch still leaves the stack balanced.
    pushIncludeInfo(decl.getIncludeInfo());
    try
    {
      int actionType = decl.getActionType();
      switch (actionType)
      {
        case Action.ACTION_TEXT:

          if (!_noTemplate) {
            transformTextBody(decl, false);
          }
          break;

        // XML elements are written as template text around their children: start tag, body in
        // service form, then end tag.
        case Action.ACTION_XMLELEMENT:
          addTemplateForXml(decl, false);
          transformAll(decl, parentTag);
          transform.addTemplate(getEndTagText(decl));
          break;

        // Declaration actions were already emitted before the service method by
        // transformDeclarations.
        case Action.ACTION_DECLARATION:
          // ignore
          break;
        case Action.ACTION_SCRIPTLET:
          transformScriptBlock(decl.getFirstChild(), null, scriptletTransform);
          break;
        case Action.ACTION_EXPRESSION:
          transformScriptBlock(decl.getFirstChild(), null, expressionTransform);
          break;

        case Action.ACTION_DIRECTIVE:
          // Only a directive whose first child is an included file produces output: that file's
          // contents are emitted with the current parent tag.
          if (decl.getFirstChild() != null)
          {
            if (decl.getFirstChild().getNodeType()==JspNode.INCLUDEDFILE)
            {
              transformAll(decl.getFirstChild(), parentTag);
            }
          }
          break;

        case Action.ACTION_ROOT:
          transformAll(decl, parentTag);
          break;
        default:
          // get the type
          TagNode.Tag tagNode = decl.getTag();
          // Unresolved tags produce no code here.
          if(tagNode == null || tagNode.info == null) {
            break;
          }

          if (actionType == Action.ACTION_ATTRIBUTE) break;

          // The saved value must be restored on every exit from this branch, which is why each
          // break below resets _noTemplate first.
          boolean oldNoTemplate = _noTemplate;
          // Don't add a template if the body content allows no template
          boolean isNoTemplate = tagNode.info.getBodyContent().equals("body-content-no-template");
          _noTemplate =  _noTemplate | isNoTemplate;

          java.net.URI uri=null;
          String tagName = tagNode.getQualifiedName().getName();
          try {
            uri = new java.net.URI(tagNode.info.getTagLibraryEx().getURI());
          } catch (URISyntaxException e) {}

          // Code generated for the tag start maps to the tag name token.
          _tokenRange = tagNode.name;

          VariableInfo[] vars = getVariableInfo(tagNode);

          // Well-known library actions are emitted through the transform's action hooks rather
          // than as tag handlers. Output actions produce no code here, since
          // transformOutputDeclarations handles them at the start of the service body.
          if (uri != null && transform.isWellKnown(uri)) {
            Map attrs = getAttributes(tagNode, actionType);
            if (decl.getFirstChild() == null)
            {
              if (!tagName.equals("output"))
                transform.addActionEmpty(uri, tagName, attrs);
              setStartRange(decl.getStartingOffset(), 1);
              _context.addVarsToScope(vars);
            }
            else
            {
              transform.addActionBefore(uri, tagName, attrs);
              _context.startScope(vars);
              // A useBean body is emitted only when beanName or class is given; otherwise the
              // children are skipped.
              if (!tagName.equals("useBean") || attrs.get("beanName") != null
                  || attrs.get("class") != null)
                transformAll(decl, null);
              setStartRange(decl.getStartingOffset(), 1);
              _context.endScope(vars);
              if (!tagName.equals("output"))
                transform.addActionAfter(uri, tagName, attrs);
            }
          }
          else if (vars != null) {
            // GET the handler info
            String clazz = tagNode.info.getTagClassName();
            boolean info[] = new boolean[6];
            // Without handler information the tag is reported as an error spanning its name token
            // and no code is emitted for it.
            if (!getHandlerInfo(decl, clazz, info))
            {
              addDiagnostic(
                "jsp.action.handler-not-found", tagNode.name, tagNode.name,
                new Object[] {clazz}, Diagnostic.Severity.ERROR);
              _noTemplate = oldNoTemplate;
              break;
            }

            // set up the tag info and compute the tag declaration
            TransformTag tag = new TransformTag(tagNode, info);
            // Looks for an equal tag, meaning the same qualified name and attribute values,
            // already declared in this or an outer scope, before this one's name is set.
            TransformTag tagDecl = _context.getTagDeclarationInScope(tag);
            tag._name = "__tag" + decl.tagNumber;

            tag.setJspId("id"+decl.tagId);
            // For a method-eligible tag, the service or fragment pass writes only a call to the
            // tag's method. The method pass writes the method header and declares the tag inside
            // it. In prototype mode the method body is closed at once and left empty.
            if ( decl.canGenMethod )
            {
              if( !decl.isGenenatingMethod )
              {
                transform.addTagFunctionCall(tag, parentTag, _context.isInJspService(), _context.isInFragmentHelper());
                _noTemplate = oldNoTemplate;
                break;
              }
              else
              {
                transform.addTagFunctionBodyHeader(tag);
                _context.addTagDeclare(tag);

                if(_context.isPrototypeMode())
                {
                   transform.addTagFunctionBodyTail();
                  _noTemplate = oldNoTemplate;
                  break;
                }
              }
            }
            else if(tagDecl == null)
            {
              _context.addTagDeclare(tag);
            }
            else if(!_context.getReusable().contains(tagDecl))
            {
              _context.addTagDeclare(tag);
            }
            else
            {
              tag = tagDecl; // This tag will be used
            }

            // The empty flag is computed from the body before init, so addTagInit and the fragment
            // decision below both see it.
            tag._info[EMPTY] = getTagBodyEmpty(decl);
            transform.addTagInit(tag, parentTag, (_context.isInJspService() || _context.isInFragmentHelper()));

            TagNode.Attribute attr = tagNode.attrs;
            IJspScriptTransform.ITransformAttribute attrTransform = null;
            // Literal attributes map to their value token. A request-time attribute is bracketed
            // by before and after hooks mapped to its <%= and %> delimiters. Its code is copied
            // only when it is neither an element nor a fragment attribute, since those values are
            // emitted through the context callbacks.
            while (attr != null)
            {
              attrTransform = new TransformAttribute(tagNode.getQualifiedName(), attr);
              if (!attr.isExpr)
              {
                _tokenRange = attr.value;
                transform.addTagProperty(tag, attrTransform);
              }
              else
              {
                // map the portion before the "<%=" of the expression
                if(attr.node != null)
                  setEndRange(attr.node.getStart(), 3);
                transform.addTagBeforeProperty(tag, attrTransform);
                if (!attr.isElement && !attr.isFragment)
                {
                  _cfb.appendRegion(attr.node.getTokenStream(), attr.node.getIncludeInfo());
                  _cfb.appendString("\n", -1, -1, attr.node.getIncludeInfo());
                }
                // map the portion after the "%>"
                if(attr.node != null)
                  setStartRange(attr.node.getEnd(), 2);
                transform.addTagAfterProperty(tag, attrTransform);
              }

              attr = attr.next;
              if (attr != null)
                attrTransform = new TransformAttribute(tagNode.getQualifiedName(), attr);
            }

            // Code written between the attributes and the body maps to the single character at the
            // end of the start tag.
            setStartRange(tagNode.getLastToken().getEndingOffset(),1);
            IToken prevRange = _tokenRange;
            // AT_BEGIN variables enter the outer scope and NESTED variables only the new one, so
            // the nested names vanish at endScope.
            _context.startScope(vars);
            _tokenRange = tagNode.name;
            // Variable sync order: AT_BEGIN declared after init, re-synced for body tags, NESTED
            // declared and synced before the body (not for simple tags), AT_BEGIN synced again
            // after the tag ends, and AT_END after the try is closed.
            addVariables(tag, vars, VariableInfo.AT_BEGIN, true, false);
            _tokenRange = prevRange;
            _context.recordTag(tag, vars);
            // Only classic handlers that implement TryCatchFinally get the try wrapper; simple
            // tags are excluded even when they implement it.
            if (info[TRY_CATCH_FINALLY] && !info[SIMPLE_TAG])
              transform.addTagStartTry(tag);
            _tokenRange = tagNode.name;
            transform.addTagBefore(tag);
            _tokenRange = prevRange;

            if (info[BODY_TAG])
              addVariables(tag, vars, VariableInfo.AT_BEGIN, false, true);
            if (!info[SIMPLE_TAG])
            {
              _tokenRange = tagNode.name;
              addVariables(tag, vars, VariableInfo.NESTED, true, true);
              _tokenRange = prevRange;
            }

            // A simple tag with a body defers that body as a fragment emitted later through
            // addTagFragment; every other tag has its body emitted inline, with this tag as
            // parent.
            if (!info[EMPTY] && info[SIMPLE_TAG])
            {
              String var = transform.addTagFragment(tag);
              _bodyFragments.put(var, new BodyFragment(decl, tag));
            }
            else
              transformAll(decl, tag);
            _context.endScope(vars);
            // The closing code maps to the include info of the end tag, which may differ from the
            // start tag's.
            pushIncludeInfo(decl.getEndIncludeInfo());

            transform.addTagAfter(tag,(_context.isInJspService() || _context.isInFragmentHelper()));

            popIncludeInfo();
            _tokenRange = tagNode.name;

            addVariables(tag, vars, VariableInfo.AT_BEGIN, true, true);
            _tokenRange = prevRange;

            if (info[TRY_CATCH_FINALLY] && !info[SIMPLE_TAG])
              transform.addTagEndTry(tag);

            _tokenRange = tagNode.name;
            addVariables(tag, vars, VariableInfo.AT_END, true, true);
            _tokenRange = prevRange;
            // Classic tags join the scope's reuse list once finished, so a later equal tag in the
            // same scope can take over the instance.
            if (!info[SIMPLE_TAG])
              _context.getReusable().add(tag);
            if ( decl.canGenMethod && decl.isGenenatingMethod )
            {
              transform.addTagFunctionBodyTail();
            }
          }
          _noTemplate = oldNoTemplate;
      }
    }
    finally
    {
      popIncludeInfo();
    }
  }


  /**
   * Decides whether the tag body counts as empty: true when there is no
   * body, or when it holds only whitespace templates plus at least one
   * action of type 8 or a childless action of type 9.
   */
  private boolean getTagBodyEmpty(Action action)
  {
    // A body of only whitespace templates still returns false, because hasAction stays false, e.g.
    // <t:x>  </t:x> counts as non-empty.
    JspNode child = action.getFirstChild();

    if( child==null )
    {
      return true;
    } else {
      boolean hasAction = false;

      for( ; child != null; child = child.getNextSibling()) {

        if (child.getNodeType() == JspNode.ACTION) {
          int actionType = ((Action)child).getActionType();
            hasAction=true;
          if(actionType == Action.ACTION_BODY)
          {
              // not allowed to have nodes underneath
              if( child.getFirstChild()!=null )
              {
                return false;
              }
          } else {
            if(actionType != Action.ACTION_ATTRIBUTE )
            {
              return false;
            }
            //else just go to next iteration
          }
        } else {
          if( child.getNodeType() != JspNode.TEMPLATE )
          {
            return false;
          } else if (!isWhitespace((Template)child))
          {
            return false;
          }
        }
      }
      return hasAction;
    }
  }

  /**
   * Checks the template's single token for spaces, tabs, CR and LF only; an empty lexeme counts as
   * whitespace.
   */
  protected boolean isWhitespace(Template template)
  {
    assert (template.getFirstToken()==template.getLastToken());

    String strText = template.getFirstToken().getLexeme();
    for( int i=0; i< strText.length(); i++)
    {
      char ch = strText.charAt(i);
      if( ch!=' ' && ch!='\t' && ch!='\r' && ch!='\n')
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns false, leaving info untouched, when the handler class cannot be loaded through the CPL
   * class loader and is not a tag file's.
   */
  protected boolean getHandlerInfo(Action action, String clazz, boolean[] info)
  {
    // The handler class is loaded with the page's CPL class loader. Each flag comes from
    // isAssignableFrom against the tag interfaces, so an indirect implementation sets it too.
    ClassLoader cplCL = _locator.getCPL().getClassLoader();
    Class clazzInstance=null;
    try {
      clazzInstance = (Class)cplCL.loadClass(clazz);
    } catch (ClassNotFoundException cnfe) {}

    if(clazzInstance!=null) {
      info[TRY_CATCH_FINALLY] =
        TryCatchFinally.class.isAssignableFrom(clazzInstance);
      info[BODY_TAG] =
        BodyTag.class.isAssignableFrom(clazzInstance);
      info[ITERATION_TAG] =
        IterationTag.class.isAssignableFrom(clazzInstance);
      info[SIMPLE_TAG] =
        // a class without a superclass is treated as a simple tag
      (clazzInstance.getSuperclass() == null || SimpleTag.class.isAssignableFrom(clazzInstance));

      info[DYNAMIC_ATTRIBUTE] =
        DynamicAttributes.class.isAssignableFrom(clazzInstance);

      return true;
    }
    // A tag file's handler, not built yet, is the simple tag its transform writes.
    TagNode.Tag tag = action.getTag();
    // For a tag file, only the simple and dynamic-attribute flags are set; the other flags keep
    // their initial false value.
    if (tag != null && tag.info instanceof TagFileTagInfo) {
      info[SIMPLE_TAG] = true;
      info[DYNAMIC_ATTRIBUTE] = ((TagFileTagInfo)tag.info).hasDynamicAttributes();
      return true;
    }
    return false;
  }

//  -------------------------------------------------------------------------
//  Inner Classes
//  -------------------------------------------------------------------------

  private static class TagKey
  {
    /**
     * Equality uses the qualified tag name and the set of attribute names, not their values, so
     * tags differing only in attribute values compare equal; the method name is "invokeTag_"
     * followed by the name's string form.
     */
    private IQualifiedName _tagName;
    private Set _attrNames;
    private String _methodName;

    private TagKey(TagNode.Tag tag)
    {
      _tagName = tag.getQualifiedName();
      _attrNames = new HashSet();
      for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next)
        _attrNames.add(attr.getName());
      _methodName = "invokeTag_" + _tagName;
    }

    public boolean equals(Object o)
    {
      if (o == this)
        return true;
      if (o == null || !(o instanceof TagKey))
        return false;
      TagKey tk = (TagKey)o;
      return _tagName.equals(tk._tagName) && _attrNames.equals(tk._attrNames);
    }

    public int hashCode()
    {
      return _tagName.hashCode() ^ _attrNames.hashCode();
    }

    public String getMethodName()
    {
      return _methodName;
    }
  }

  /**
   * Same text choice as transformTemplate, but written through the declare hook with no range and
   * no include push.
   */
  private void transformTemplateDecl(Template template)
  {
    if( _noTemplate ) {
      return;
    }

    String text = (_page.directives.isXMLDocument() || compressHtmlTemplate) && template.node !=null
                  ? template.node.getTokenStream().getTextBuffer().getText()
                  :template.getFirstToken().getLexeme();

    transform.addTemplateDeclare(text);
  }

  /**
   * The EL node's full token-stream text is evaluated with a null attribute, since it does not
   * come from a tag attribute; the include info is pushed so the evaluation maps to the right
   * file.
   */
  private void transformELNode(ELExpression element)
  {
    String expression = element.node.getTokenStream().getTextBuffer().getText();
    pushIncludeInfo(element.getIncludeInfo());
    transform.addELEvaluate(expression, element.node, null);
    popIncludeInfo();
  }

  /**
   * Builds a name-to-attribute map for the transform's action hooks; attributes without a name are
   * skipped, and a later attribute with the same name replaces an earlier one.
   */
  private Map getAttributes( TagNode.Tag tag, int actionType )
  {
    TagNode.Attribute attrs = tag.attrs;
    Map map = new HashMap();
    while (attrs !=null)
    {
      if (attrs.name!=null)
      {
        // A "name" attribute of action type 11 that is not an element
        // attribute is stored under a key of its own.
        if( actionType == Action.ACTION_ELEMENT &&
            "name".equals(attrs.getName()) &&
            !attrs.isElement ) {
          map.put("jsp.element.name",
                  new TransformAttribute(tag.getQualifiedName(),attrs) );
        } else {
          map.put(attrs.getName(), new TransformAttribute(tag.getQualifiedName(),attrs));
        }
      }
      attrs = attrs.next;
    }
    return map;
  }
//  -------------------------------------------------------------------------
//  Inner Classes
//  -------------------------------------------------------------------------

  private static class TransformAttribute implements IJspScriptTransform.ITransformAttribute
  {
    /**
     * Thin adapter over a parsed attribute; every getter reads the live attribute, so later
     * changes to it show through.
     */
    TagNode.Attribute _attr;
    IQualifiedName _parentName;

    private TransformAttribute(IQualifiedName parentName,TagNode.Attribute attr)
    {
      _parentName = parentName;
      _attr = attr;
    }

    public IQualifiedName getParentName()
    {
      return _parentName;
    }

    public String getName()
    {
      return _attr.getName();
    }

    public boolean hasRequestTimeValue()
    {
      return _attr.isExpr;
    }

    public String getValue()
    {
      return _attr.getValue();
    }

    public boolean isElementAttribute()
    {
      return _attr.isElement;
    }

    public Object getAttributeInstance()
    {
      return _attr;
    }

    public String getIntrospectedType()
    {
      return _attr.introspectedType;
    }

    public String getType()
    {
      return _attr.type;
    }

    public boolean isDynamicAttribute() {
      return _attr.isDynamic;
    }

    public boolean isFragment() {
      return _attr.isFragment;
    }

    public boolean isELExpression() {
      return _attr.isELExpr;
    }

    public boolean isOmitEnable() {
      return _attr.isOmitEnable;
    }

    public boolean isOmitLiteral() {
      return _attr.isOmitLiteral;
    }

    public String getOmitValue() {
      return _attr.omitValue;
    }

    public PropertyDescriptor getPropertyDescriptor() {
      return _attr.getPropertyDescriptor();

    }
  }

  /**
   * Handler-level view of one custom tag for the transform. Equality uses the qualified name plus
   * the attribute name-to-value map, so two tags written identically are equal and serve as the
   * same key in a scope map, which is how getTagDeclarationInScope finds a reusable declaration.
   * _name is set after construction, and _isReusable is set by addTagDeclare.
   */
  private class TransformTag implements IJspScriptTransform.ITransformTag
  {
    private TagNode.Tag _node;
    private Map         _attrs;
    private boolean[]   _info;
    private String      _name;
    private boolean     _isReusable;
    private String _jspId;
    private Map _aliasMap = null;

    private TransformTag(TagNode.Tag node, boolean[] info)
    {
      _node = node;
      _attrs = new HashMap();
      _info = info;
      // Attribute values are captured at construction; equals, hashCode and getAliasMap all use
      // this snapshot.
      for (TagNode.Attribute attr = node.attrs; attr != null; attr = attr.next)
        _attrs.put(attr.getName(), attr.getValue());
    }

    public String getName()
    {
      return _name;
    }

    public String getTagClassName()
    {
      return _node.info.getTagClassName();
    }

    public boolean isBody()
    {
      return _info[BODY_TAG];
    }

    public boolean isIteration()
    {
      return _info[ITERATION_TAG];
    }

    public boolean isSimple()
    {
      return _info[SIMPLE_TAG];
    }

    public boolean isTryCatch()
    {
      return _info[TRY_CATCH_FINALLY];
    }

    public boolean isEmpty()
    {
      return _info[EMPTY];
    }

    public TagNode.Tag getNode()
    {
      return _node;
    }

    public boolean equals(Object o)
    {
      if (o == this)
        return true;
      if (o == null || !(o instanceof TransformTag))
        return false;
      TransformTag tk = (TransformTag)o;
      return _node.getQualifiedName().equals(tk._node.getQualifiedName()) &&
             _attrs.equals(tk._attrs);
    }

    public int hashCode()
    { return _node.getQualifiedName().hashCode() ^ _attrs.hashCode(); }

    public boolean isReusable() {return _isReusable;}

    public boolean isTagfileTag()
    {
      return _node.info instanceof TagFileTagInfo;
    }

    public String getJspId()
    {
      return _jspId;
    }

    public void setJspId(String jspId)
    {
      _jspId = jspId;
    }

   /**
    * Built once, on first call: for each tag variable whose name comes from an attribute present
    * on this tag, maps the variable's given name to that attribute's value; later calls return the
    * same map.
    */
   public Map getAliasMap () {

    if (_aliasMap == null) {
        _aliasMap = new HashMap();
        TagVariableInfo[]	tagVars = _node.info.getTagVariableInfos();

        for (int i = 0; i < tagVars.length; i++) {

            String  attrName = tagVars[i].getNameFromAttribute();

            if (tagVars[i].getNameFromAttribute() != null && _attrs.containsKey( attrName )) {

                _aliasMap.put(tagVars[i].getNameGiven(), _attrs.get(attrName));
            }
        }

    }
    return _aliasMap;
   }

   public String getAttributeValue(String attrName) {
     if (_attrs.containsKey(attrName))
       return (String)_attrs.get(attrName);
     return null;
   }

  }

  /**
   * Result of getConversion: the element type name, its type code, whether it is primitive, and
   * for arrays the dimension.
   */
  private static class Conversion
    implements IJspScriptTransform.ITransformConversion
  {
    private int _code;
    private boolean _primitive;
    private boolean _array;
    private String _typeName;
    private int  _dimension;

    private Conversion(String typeName, int code, boolean primitive, boolean array, int dimension)
    {
      _typeName = typeName;
      _code = code;
      _primitive = primitive;
      _array = array;
      _dimension = dimension;
    }

    public String getTypeName()
    {
      return _typeName;
    }

    public int getTypeCode()
    {
      return _code;
    }

    public boolean isPrimitive()
    {
      return _primitive;
    }

    public boolean isArray()
    {
      return _array;
    }

    /**
     * Only TYPE_OBJECT counts as not convertible from a string; primitives, boxed types and String
     * all do.
     */
    public boolean isStringConvertible() {
      return _code != IJspScriptTransform.TYPE_OBJECT;
    }

    public int getDimension() {
      return _dimension;
    }
  }

  /**
   * Accepts JVM descriptor form or source form. For "[[I", the second character is '[', so
   * dimension is lastIndexOf('[')+1 = 2 and the code letter at index 2 is I, giving int with
   * dimension 2. For "[Ljava.lang.String;" the name is the text between L and ;. For "int[][]",
   * indexOf("[]") is 3 and lastIndexOf("[]") is 5, so dimension is 1+(5-3)/2 = 2 and the type
   * becomes "int". Any other name gives TYPE_OBJECT, and null gives null.
   */
  private static Conversion getConversion(String type)
  {
    if (type == null)
      return null;

    boolean array = false;
    int dimension = 0;

    // Arrays with typeString produced by Class.getName()
    if (type.startsWith("["))
    {
      array = true;
      dimension = 1;
      String typeName = null;
      boolean isPrimitive = true;
      char c = type.charAt(1);
      if (c == '[')
      {
        dimension = type.lastIndexOf('[')+1;
        c = type.charAt(dimension);
      }
      int typeCode;
      switch (c)
      {
        case 'Z': typeName = "boolean"; typeCode = IJspScriptTransform.TYPE_BOOLEAN; break;
        case 'B': typeName = "byte"; typeCode = IJspScriptTransform.TYPE_BYTE; break;
        case 'S': typeName = "short";    typeCode = IJspScriptTransform.TYPE_SHORT; break;
        case 'C': typeName = "char"; typeCode = IJspScriptTransform.TYPE_CHAR; break;
        case 'I': typeName = "int"; typeCode = IJspScriptTransform.TYPE_INT; break;
        case 'J': typeName = "long"; typeCode = IJspScriptTransform.TYPE_LONG; break;
        case 'F': typeName = "float"; typeCode = IJspScriptTransform.TYPE_FLOAT; break;
        case 'D': typeName = "double"; typeCode = IJspScriptTransform.TYPE_DOUBLE; break;
        case 'L':
          typeName = type.substring(dimension+1, type.length()-1);
          typeCode = IJspScriptTransform.TYPE_OBJECT;
          isPrimitive = false;
          break;
        default:
          typeName = type.substring(dimension, type.length()-1);
          typeCode = IJspScriptTransform.TYPE_OBJECT;
          isPrimitive = false;
          break;
      }
      return new Conversion(typeName, typeCode, isPrimitive, array, dimension);
    }

    // Arrays written in source form, e.g. "int[][]"
    if (type.endsWith("[]"))
    {
      array = true;
      // Each "[]" pair is two characters, so the distance between the first and last pair divided
      // by 2, plus one, counts the pairs.
      dimension = 1 + (type.lastIndexOf("[]")-type.indexOf("[]"))/2;
      type = type.substring(0, type.length()-2*dimension);
    }

    // Booleans
         if (type.equals("boolean"))
      return new Conversion(type, IJspScriptTransform.TYPE_BOOLEAN, true, array, dimension);
    else if (type.equals("java.lang.Boolean"))
      return new Conversion(type, IJspScriptTransform.TYPE_BOOLEAN, false, array, dimension);

    // Characters
    else if (type.equals("char"))
      return new Conversion(type, IJspScriptTransform.TYPE_CHAR, true, array, dimension);
    else if (type.equals("java.lang.Character"))
      return new Conversion(type, IJspScriptTransform.TYPE_CHAR, false, array, dimension);

    // Integers
    else if (type.equals("byte"))
      return new Conversion(type, IJspScriptTransform.TYPE_BYTE, true, array, dimension);
    else if (type.equals("java.lang.Byte"))
      return new Conversion(type, IJspScriptTransform.TYPE_BYTE, false, array, dimension);
    else if (type.equals("short"))
      return new Conversion(type, IJspScriptTransform.TYPE_SHORT, true, array, dimension);
    else if (type.equals("java.lang.Short"))
      return new Conversion(type, IJspScriptTransform.TYPE_SHORT, false, array, dimension);
    else if (type.equals("int"))
      return new Conversion(type, IJspScriptTransform.TYPE_INT, true, array, dimension);
    else if (type.equals("java.lang.Integer"))
      return new Conversion(type, IJspScriptTransform.TYPE_INT, false, array, dimension);
    else if (type.equals("long"))
      return new Conversion(type, IJspScriptTransform.TYPE_LONG, true, array, dimension);
    else if (type.equals("java.lang.Long"))
      return new Conversion(type, IJspScriptTransform.TYPE_LONG, false, array, dimension);

    // Real numbers.
    else if (type.equals("float"))
      return new Conversion(type, IJspScriptTransform.TYPE_FLOAT, true, array, dimension);
    else if (type.equals("java.lang.Float"))
      return new Conversion(type, IJspScriptTransform.TYPE_FLOAT, false, array, dimension);
    else if (type.equals("double"))
      return new Conversion(type, IJspScriptTransform.TYPE_DOUBLE, true, array, dimension);
    else if (type.equals("java.lang.Double"))
      return new Conversion(type, IJspScriptTransform.TYPE_DOUBLE, false, array, dimension);

    // String...
    else if (type.equals("java.lang.String"))
      return new Conversion(type, IJspScriptTransform.TYPE_STRING, false, array, dimension);

    return new Conversion(type, IJspScriptTransform.TYPE_OBJECT, false, array, dimension);
  }

  /**
   * Inside an include, the token offsets belong to the included file. The reported span is
   * replaced by the span of the outermost include in the page itself, found by following
   * getParentInclude to the top, so the diagnostic lands on a location in the file being compiled.
   */
  private void addDiagnostic(
    String msg,
    IToken start,
    IToken end,
    Object[] args,
    Diagnostic.Severity severity)
  {
    int soffset = start.getStartingOffset();
    int eoffset = end.getEndingOffset();
    IIncludeInfo includeInfo = getInclude();
    if (includeInfo != null)
    {
      while (includeInfo.getParentInclude() != null)
        includeInfo = includeInfo.getParentInclude();
      soffset = includeInfo.getIncludeStartingOffset();
      eoffset = includeInfo.getIncludeEndingOffset();
    }
    _locator.addDiagnostic(soffset, eoffset, msg, args, severity);
  }

  /**
   * Emits declaration or sync code for each variable of the given scope that has a name. A
   * variable marked for declaration is declared once per scope chain: the VariableInfoEx found in
   * scope records _declared, and later calls only sync it. If no VariableInfoEx is found, it is
   * declared. Variables not marked for declaration are only synced, and only when synchronize is
   * set.
   */
  private void addVariables(
    TransformTag tag, VariableInfo[] vars, int scope,
    boolean declare, boolean synchronize)
  {
    boolean doDeclare = declare;

    for (int i = 0; i < vars.length; i++)
    {
      if ((vars[i].getScope() == scope)  &&
          (vars[i].getVarName() != null))
      {
        if (vars[i].getDeclare())
        {   // a variable already declared in scope is not declared again
          if (declare)
          {
            VariableInfo varInfo = _context.getVariable(vars[i].getVarName());
            if (varInfo instanceof VariableInfoEx)
            {
              if (((VariableInfoEx)varInfo)._declared)
                doDeclare = false;
              else
                ((VariableInfoEx)varInfo)._declared = true;
            }
          }
          transform.addTagVariable(tag, vars[i].getVarName(), vars[i].getClassName(), doDeclare, synchronize);
        }
        else if (synchronize)
        {
          // when getDeclare is false the variable still has to be
          // synchronized.  The getDeclare value may be set orthogonally
          // to the synchronization value.
          transform.addTagVariable(tag, vars[i].getVarName(), vars[i].getClassName(), false, synchronize);
        }
      }
      // doDeclare is reset for each variable, so one already-declared variable does not suppress
      // declaring the next.
      doDeclare = declare;
    }
  }

  private VariableInfo[] getVariableInfo(TagNode.Tag tag)
  {
    return _locator.getVariableInfo(tag);
  }

  /**
   * Copy of a VariableInfo stored in the scope map, with a mutable flag that addVariables sets
   * once the variable has been declared.
   */
  private class VariableInfoEx extends VariableInfo
  {
    public boolean _declared = false;

    public VariableInfoEx(String name, String clazz, boolean declare, int scope)
    {
      super(name, clazz, declare, scope);
    }

    public VariableInfoEx(VariableInfo info)
    {
      this(info.getVarName(), info.getClassName(), info.getDeclare(), info.getScope());
    }
  }

  /**
   * Callback object the transform uses to write output and query the compilation. vars is the
   * current scope map, holding variable names mapped to VariableInfoEx, declared tags mapped to
   * themselves, and the reserved keys PARENT, REUSE_TAGINST and REUSABLE. Each new scope starts as
   * a copy of its parent, so outer entries are visible, and it keeps a PARENT link for restoring.
   */
  protected class TransformContext implements IJspScriptTransform.ITransformContext
  {
    private HashMap vars;
    private TransformTag tag;
    private VariableInfo[] tagVars;
    private int _indentLevel = 0;
    private String _indentString = "";
    private String _outstandingIndent = null;
    private int _tagNumber = 0;
    private boolean _inJspService = false;
    private boolean _inFragmentHelper = false;

    private String _javaName;
    private boolean _isProrotypeMode = false;

    public TransformContext(String javaName, boolean isPrototypeMode) {
      vars = new HashMap();
      _javaName = javaName;
      // The root scope takes its reuse flag from the outer field and starts with an empty reuse
      // list.
      vars.put(REUSE_TAGINST, Boolean.valueOf(_reuseTagInstance));
      vars.put(REUSABLE, new ArrayList());
      _isProrotypeMode = isPrototypeMode;
    }

    public boolean isPrototypeMode()
    {
      return _isProrotypeMode;
    }

    /**
     * Remembers the most recently started tag and its variables, so that addVariableSync callbacks
     * from the transform sync the right tag.
     */
    private void recordTag(TransformTag tag, VariableInfo[] vars)
    {
      this.tag = tag;
      tagVars = vars;
    }

    /**
     * The copy made by startScope already holds outer entries; the PARENT walk also finds tags
     * declared in an outer map after the copy was made. It returns null once a map has no PARENT.
     */
    private TransformTag getTagDeclarationInScope(TransformTag tag)
    {
      Map scope = vars;
      TransformTag decl = null;

      while (scope != null)
      {
        decl = (TransformTag)scope.get(tag);
        if (decl != null)
          return decl;
        else
          if (!scope.containsKey(PARENT))
            return null;
        scope = (Map)scope.get(PARENT);
      }
      return null;
    }

    /**
     * The tag takes the current scope's reuse flag and is stored as its own key, so equal tags
     * found later in this scope map to it.
     */
    private void addTagDeclare(TransformTag tag)
    {
      tag._isReusable = ((Boolean)vars.get(REUSE_TAGINST)).booleanValue();
      vars.put(tag, tag);
      JspScriptTransform.this.transform.addTagDeclare(tag);
    }

    /**
     * AT_BEGIN variables go into the current map before it is copied, so they remain visible after
     * the scope ends; NESTED variables go only into the new map. The reuse flag is ANDed with the
     * parent's, so once a scriptlet disables reuse, this scope and every scope inside it stay
     * disabled.
     */
    private void startScope(VariableInfo[] v)
    {
      if (v != null)
        for (int i = 0; i < v.length; i++)
          if (v[i].getScope() == VariableInfo.AT_BEGIN &&
              !vars.containsKey(v[i].getVarName()))
            vars.put(v[i].getVarName(), new VariableInfoEx(v[i]));


      HashMap newVars = new HashMap(vars);
      newVars.put(PARENT, vars);
      newVars.put(REUSE_TAGINST, Boolean.valueOf(_reuseTagInstance && ((Boolean)vars.get(REUSE_TAGINST)).booleanValue()));
      newVars.put(REUSABLE, new ArrayList());
      _reuseTagInstance = true;
      vars = newVars;

      if (v != null)
        for (int i = 0; i < v.length; i++)
          if (v[i].getScope() == VariableInfo.NESTED &&
              !vars.containsKey(v[i].getVarName()))
            vars.put(v[i].getVarName(), new VariableInfoEx(v[i]));
    }

    /**
     * Ending the root scope, which has no PARENT, changes nothing; AT_END variables are added to
     * the restored outer map, so they are visible only after the tag.
     */
    private void endScope(VariableInfo[] v)
    {
      if (!vars.containsKey(PARENT))
        return;

      vars = (HashMap)vars.get(PARENT);

      if (v != null)
        for (int i = 0; i < v.length; i++)
          if (v[i].getScope() == VariableInfo.AT_END &&
              !vars.containsKey(v[i].getVarName()))
            vars.put(v[i].getVarName(), new VariableInfoEx(v[i]));
    }

    /**
     * Used for body-less well-known actions, which open no scope: AT_BEGIN and AT_END variables
     * are added straight to the current scope, keeping any existing entry with the same name.
     */
    private void addVarsToScope(VariableInfo[] v)
    {
      if (v != null)
        for (int i = 0; i < v.length; i++)
          if (v[i].getScope() == VariableInfo.AT_BEGIN ||
              v[i].getScope() == VariableInfo.AT_END)
            if (!vars.containsKey(v[i].getVarName()))
              vars.put(v[i].getVarName(), new VariableInfoEx(v[i]));
    }

    public VariableInfo getVariable(String name)
    {
      return (VariableInfo)vars.get(name);
    }

    public IJspScriptTransform.ITransformConversion getConversion(String type)
    {
      return JspScriptTransform.getConversion(type);
    }

    public void addVariableSync(int scope)
    {
      JspScriptTransform.this.addVariables(tag, tagVars, scope, false, true);
    }

    /*
     * Transforms the element that supplies the request-time value of an
     * element attribute.
     */
    public void addElementAttributeValue(IJspScriptTransform.ITransformAttribute attr)
    {
      // Only element attributes with a request-time value have a node to emit; that node's
      // contents are written in service form with no parent tag.
      if (attr.isElementAttribute() && attr.hasRequestTimeValue())
      {
        JspNode node = (JspNode)_attributeElements.get(attr.getAttributeInstance());
        if (node != null)
          transformAll(node, null);
      }
    }

    public void addTagFragment(String fragmentId)
    {
      // The stored parent tag is renamed to "parent" before the body is emitted, so the fragment
      // body refers to the enclosing tag by that name; the body gets a scope of its own.
      BodyFragment fragment = (BodyFragment)_bodyFragments.get(fragmentId);
      if (fragment != null && fragment._decl instanceof Action)
      {
        _context.startScope(null);
        if (fragment._parent instanceof TransformTag)
          ((TransformTag)fragment._parent)._name = "parent";
        transformAll(fragment._decl, fragment._parent);
        _context.endScope(null);
      }
    }

    public void addAttributeFragment(IJspScriptTransform.ITransformAttribute attr)
    {
      this.addElementAttributeValue(attr);
    }

    /**
     * Gets the CPL in which we are executing.
     *
     * @return  the CPL
     */
    public ICPL getCPL()
    {
      return _locator.getCPL();
    }

    public IFile getFile()
    {
      return _locator.getFile();
    }

    /**
     * Gets the named type within the context of the jsp being compiled
     *
     * @param clazz name of the type to find
     * @return the resolved class, or null if not found or if its methods
     *         are not accessible
     */
    public Class resolveType(String clazz) {
      // A class that cannot be found is reported at offset 0 with an error; a class found but
      // whose methods are not accessible yields null with no diagnostic.
      Class decl = JspLibrary.getClassInfo(clazz,_langEnv, _locator);
      if ( decl==null)  {
        _locator.addDiagnostic(0,0,"jsp.global.class-not-found",new Object [] {clazz},Diagnostic.Severity.ERROR);
      } else {
        if (!((ITagHandlerInfoFeature)getCPL().getFeature(ITagHandlerInfoFeature.class)).isMethodsAccessable(clazz))
          decl = null;
      }
      return decl;
    }

    public JspLibrary.Property findProperty(Class outerType, String name)
    {
      return JspLibrary.findProperty(outerType, name);
    }

    public Iterator findProperties(Class outerType)
    {
      return JspLibrary.findProperties(outerType);
    }

    public ICompositeFileBuilder getCompositeFileBuilder()
    {
      return _cfb;
    }

    private void increaseIndent()
    {
      _indentLevel++;
      StringBuilder sb = new StringBuilder();
      for ( int i = 0  ; i < _indentLevel; i++)
        sb.append(INDENT);
      _indentString = sb.toString();
    }

    private void decreaseIndent()
    {
      _indentLevel--;
      StringBuilder sb = new StringBuilder();
      for ( int i = 0  ; i < _indentLevel; i++)
        sb.append(INDENT);
      _indentString = sb.toString();
    }

    private List getReusable()
    {
      List list = (List)vars.get(REUSABLE);
      if (list == null)
        return Collections.EMPTY_LIST;
      return list;
    }

    public void setEncoding(String charset)
    {
      _cfb.setEncoding(charset);
    }

    /**
     * Indentation is not written at once; it is kept pending and prefixed to the next appended
     * string, so a trailing newline leaves no dangling spaces.
     */
    public void appendNewline()
    {
      _cfb.appendString(NEWLINE,-1,-1,getInclude());
      _outstandingIndent = _indentString;
    }

    public void appendOpenCurlyBrace()
    {
      this.append("{");
      this.increaseIndent();
    }

    public void appendCloseCurlyBrace()
    {
      // The indent is lowered before the brace so a pending indent, if any, uses the reduced level
      // and the } lines up with its {.
      this.decreaseIndent();
      if (_outstandingIndent != null)
        _outstandingIndent = _indentString;
      this.append("}");
    }

    public void append(String str)
    {
      // Every string written here carries the offsets of _tokenRange, or -1 when no range is set,
      // and the current include info; this is how generated code is mapped back to the JSP.
      int start = _tokenRange==null ? -1 : _tokenRange.getStartingOffset();
      int end = _tokenRange==null ? -1 : _tokenRange.getEndingOffset();
      if (_outstandingIndent != null)
        _cfb.appendString(_outstandingIndent,-1,-1,getInclude());
      _outstandingIndent = null;
      _cfb.appendString(str, start, end, getInclude());
    }

    public void append(String str, boolean isFragment, boolean isClassStart)
    {
      // Records where a generated class starts and ends in the builder, keyed by the Java file
      // name without its extension, with $JspFragmentHelper added for the helper class, e.g.
      // "Foo.java" gives "Foo" or "Foo$JspFragmentHelper". The start call records the size before
      // writing str; the end call must pass a null str and records the size at that point.
      String key = _javaName.substring(0, _javaName.lastIndexOf("."))
                    + (isFragment ? "$JspFragmentHelper" : "");
      Map<String, ICompositeFileBuilder.Range> map = _cfb.getJavaRangeMap();
      ICompositeFileBuilder.Range range = map.get(key);
      if (range == null)
      {
        range = new ICompositeFileBuilder.Range(-1, -1);
        map.put(key, range);
      }
      if (isClassStart)
        range._start = _cfb.getSize();
      if (str != null)
        this.append(str);
      if (!isClassStart)
      {
        assert str == null;
        range._end = _cfb.getSize();
      }
    }

    public void addTokens(IJspScriptTransform.ITransformAttribute attr)
    {
      // Copies the attribute's own code tokens with their include info, so the value maps to the
      // attribute text, and then starts a new line.
      TransformAttribute tAttr = (TransformAttribute)attr;
      IIncludeInfo include = tAttr._attr.node.getIncludeInfo();
      if (_outstandingIndent != null)
        _cfb.appendString(_outstandingIndent,-1,-1,include);
      _cfb.appendRegion(tAttr._attr.node.getTokenStream(),include);
      appendNewline();
    }

    public void setTransformedClassName(String classname)
    {
      _locator.setCheckResultCookie("JavaClassName", classname);
    }

    public void setInJspService(boolean inJspService)
    {
      _inJspService = inJspService;
    }

    public boolean isInJspService()
    {
      return _inJspService;
    }

    public void setInFragmentHelper(boolean inFragmentHelper)
    {
       _inFragmentHelper = inFragmentHelper;
    }

    public boolean isInFragmentHelper()
    {
      return _inFragmentHelper;
    }

    public void setLocator(JspLocator locator)
    {
      _locator = locator;
    }

    public JspLocator getLocator()
    {
      return _locator;
    }

    /**
     * True only outside both the service method and the fragment helper, i.e. while a separate tag
     * method is being written.
     */
    public boolean isGeneratingSeperatedMethod() {
      return !_inJspService && !_inFragmentHelper;
    }

  }

  // body of a simple tag, transformed later as a fragment
  private class BodyFragment
  {
    Action _decl;
    IJspScriptTransform.ITransformTag _parent;
    public BodyFragment(Action decl, IJspScriptTransform.ITransformTag parent)
    {
      _decl = decl;
      _parent = parent;
    }
  }

  /**
   * Carries only offsets for _tokenRange; append reads nothing but its starting and ending
   * offsets, and every lexeme or nesting query throws.
   */
  private static class RangeToken implements IToken {
    private int _start;
    private int _end;

    public RangeToken(int start, int end)
    {
      _start = start;
      _end = end;
    }

    public int getEndingOffset()
    {
      return _end;
    }

    public String getLexeme()
    {
      throw new UnsupportedOperationException();
    }

    public ITokenStream getNestedLanguageTokens()
    {
      throw new UnsupportedOperationException();
    }

    public int getStartingOffset()
    {
      return _start;
    }

    public boolean isNestedLanguageMarker()
    {
      throw new UnsupportedOperationException();
    }

    public int getSize()
    {
      return _end - _start;
    }

    public int getType()
    {
      return 0;
    }
  }

  private interface IScriptBlockTransform
  {
    public void beforeScriptBlock();
    public void afterScriptBlock();
  }

  /**
   * Identity keys in the scope maps; being plain Objects, they cannot collide with variable-name
   * strings or TransformTag keys.
   */
  private static final Object PARENT = new Object();
  private static final Object REUSE_TAGINST = new Object();
  private static final Object REUSABLE = new Object();
}
