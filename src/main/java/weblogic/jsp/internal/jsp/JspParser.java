/*
 * Turns one JSP page or tag file into a Page tree. jspParse pulls tokens from the scanner on top
 * of the scanner stack and, for each kind of token, builds Template, Action, Directive, scripting,
 * CDATA or EL nodes under the node on top of the parser frame stack. Config settings and
 * directives collect in a DirectiveSet, which also steers later parsing (EL ignored, deferred
 * syntax, scripting, XML document mode) and is handed to the Page at the end. Static includes,
 * preludes and codas each push a scanner frame and an IncludedFile frame; the end of an included
 * file pops both, and scanning goes on in the including file. Nested regions such as tags,
 * scripts, EL, templates and attribute languages are parsed through the environment's
 * setNestedRegion and wrapped as JspLangNodes, and problems in the page are recorded as
 * diagnostics on a token stream. Callers construct the parser and then call parse, which leaves
 * the token stream read-only.
 */
package weblogic.jsp.internal.jsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.tagext.FunctionInfo;
import javax.servlet.jsp.tagext.PageData;
import javax.servlet.jsp.tagext.TagLibraryValidator;
import javax.servlet.jsp.tagext.ValidationMessage;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import oracle.jsp.provider.JspResourceProvider;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.jsp.JspExtensionManager;
import weblogic.jsp.internal.jsp.tag.TagLibInfoEx;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.jsp.IJspCompilerOptions;
import weblogic.jsp.compiler.jsp.IJspConfigFeature;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.internal.jsp.ast.Action;
import weblogic.jsp.internal.jsp.ast.CDATA;
import weblogic.jsp.internal.jsp.ast.Comment;
import weblogic.jsp.internal.jsp.ast.Declaration;
import weblogic.jsp.internal.jsp.ast.Directive;
import weblogic.jsp.internal.jsp.ast.ELExpression;
import weblogic.jsp.internal.jsp.ast.Expression;
import weblogic.jsp.internal.jsp.ast.IncludedFile;
import weblogic.jsp.internal.jsp.ast.JspNode;
import weblogic.jsp.internal.jsp.ast.JspParentNode;
import weblogic.jsp.internal.jsp.ast.Page;
import weblogic.jsp.internal.jsp.ast.Scriptlet;
import weblogic.jsp.internal.jsp.ast.TagElement;
import weblogic.jsp.internal.jsp.ast.Template;
import weblogic.jsp.internal.jsp.config.ConfigurationErrorHandler;
import weblogic.jsp.internal.jsp.config.ConfigurationParser;
import weblogic.jsp.internal.jsp.el.FunctionELParseTreeVisitor;
import weblogic.jsp.internal.jsp.el21.ELFactory;
import weblogic.jsp.internal.jsp.el21.ELFunction;
import weblogic.jsp.internal.jsp.el21.ELNode;
import weblogic.jsp.internal.jsp.script.BackCompatPageImportTransducer;
import weblogic.jsp.internal.jsp.script.PageImportTransducer;
import weblogic.jsp.internal.jsp.script.QuotingEscapeTransducer;
import weblogic.jsp.internal.jsp.script.ScriptletEscapeTransducer;
import weblogic.jsp.internal.jsp.script.TrimTemplateTransducer;
import weblogic.jsp.internal.jsp.script.XMLSimpleTransducer;
import weblogic.jsp.internal.jsp.tag.FunctionInfoEx;
import weblogic.jsp.internal.jsp.tag.TagAttrInfoEx;
import weblogic.jsp.internal.jsp.tag.TagExtraInfoEx;
import weblogic.jsp.internal.jsp.tag.TagFileTagInfo;
import weblogic.jsp.internal.jsp.tag.TagInfoEx;
import weblogic.jsp.internal.jsp.tag.TagLanguageX;
import weblogic.jsp.internal.jsp.tag.TagNode;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.ITransducer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.jsp.IJspDirectives;
import weblogic.jsp.languages.jsp.IJspScriptLanguage;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.languages.jsp.nestedlang.TextBufferReader;
import weblogic.jsp.languages.jsp.transition.JspQualifiedName;
import weblogic.jsp.languages.jsptransition.ILangNode;
import weblogic.jsp.languages.jsptransition.schema.IQualifiedName;
import weblogic.jsp.parserruntime.Symbol;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.ArraySet;
import weblogic.jsp.wlw.util.encoding.EncodingHelper;
import weblogic.jsp.wlw.util.filesystem.FS;

/**
 * Parses a JSP page or tag file into its Jsp AST.
 *
 * Two stacks are kept: the scanner frames, which follow the files being
 * scanned (the page and its static includes), and the parser frames, which
 * follow the nesting of the parse tree.
 */
public class JspParser
  implements IJspActionContext
{
  /**
   * Used only by findMatch, to warn when the walk up the parse tree passes MAX_BACK levels without
   * finding a matching start tag.
   */
  private static final Logger LOGGER = Logger.getLogger(JspParser.class.getName());

  /**
   * Remembers, per namespace prefix, which function class was looked up and whether the class
   * loader found it; it is stored and read through DirectiveSet.putCheckedTagLibrary and
   * getCheckedTagLibrary.
   */
  private static class NamespaceInfo
  {
    private NamespaceInfo(String mappedClass, Boolean classExistence)
    {
      _mappedClass = mappedClass;
      _classExistence = classExistence;
    }
    final String _mappedClass;
    final Boolean _classExistence;
  }

  /**
   * Result of checking one EL function, cached in DirectiveSet under "prefix:localName:uri".
   * addEL21Functions loads the class on UNCHECKED, reports again without reloading on
   * MISSINGCLASS, and skips CHECKEDOK and MISSINGMETHOD; a key never stored reads as UNCHECKED.
   */
  private static enum FunctionCheckStatus
  {
    UNCHECKED,
    CHECKEDOK,
    MISSINGCLASS,
    MISSINGMETHOD
  }

  /**
   * These transducer arrays are static and shared by every parser. getAttributeTransducer hands
   * out the QuotingEscape ones for non-XML pages and the XMLSimple ones for JSP documents; this
   * one serves non-XML pages whose EL is ignored.
   */
  static final ITransducer[] s_quoteTransducerELIgnored={new QuotingEscapeTransducer(true)};

  /**
   * Non-XML attribute values when EL is evaluated and deferred syntax is not allowed as a literal.
   */
  static final ITransducer[] s_quoteTransducerEL=
    {new QuotingEscapeTransducer(false)};

  /**
   * Non-XML attribute values when deferredSyntaxAllowedAsLiteral is on.
   */
  static final ITransducer[] s_quoteTransducerDeferredAsLiteral=
    {new QuotingEscapeTransducer(false, true)};

  /**
   * Used in JSP documents on template text, on scripting bodies outside CDATA and on nested
   * languages such as EL.
   */
  static final ITransducer[] s_xmlTransducer=
    {new XMLSimpleTransducer()};

  /**
   * JSP-document attribute values when EL is ignored or deferred syntax is allowed as a literal.
   */
  static final ITransducer[] s_xmlTransducerDeferredAsLiteral=
    {new XMLSimpleTransducer(true, true)};

  /**
   * JSP-document attribute values in every other case.
   */
  static final ITransducer[] s_xmlTransducerForAction =
    {new XMLSimpleTransducer(true, false)};

  /**
   * Applied to page import values; the BackCompat variant below replaces it when JspLanguageX
   * reports the CPL as backward compatible.
   */
  static final ITransducer[] s_pageImportTransducer=
    {new PageImportTransducer()};

  static final ITransducer[] s_backCompatPageImportTransducer=
    {new BackCompatPageImportTransducer()};

  /**
   * Applied to the bodies of declarations, expressions and scriptlets before the nested script
   * language sees them.
   */
  static final ITransducer[] s_scriptletTransducer=
    {new ScriptletEscapeTransducer()};

    /**
     * Template transducer for non-XML pages, chosen by the constructor; because it is static, each
     * constructor call overwrites it for every instance.
     */
    static ITransducer[] s_defaultTemplateTransducer = null;

  /**
   * The analyzer's AST; its token stream is the root file's and receives the scanner's tokens and
   * most diagnostics.
   */
  private final IAst _ast;
  /**
   * Environment that builds token streams, parses nested regions, reads included files and reports
   * the detected encoding.
   */
  private final IAnalyzer.ILanguageParseEnvironment _env;

  /**
   * Sets up the root parser frame for the page and the root scanner
   * frame for the page's token stream.
   */
  public JspParser(JspAnalyzer analyzer, IAst ast, IAnalyzer.ILanguageParseEnvironment env)
  {
    _analyzer = analyzer;
    frames = new ArrayList<Frame>(4);
    scannerframes = new ArrayList<ScannerFrame>(4);
    Page page = new Page();

    // The builder appends the scanner's tokens to the AST's own token stream, so the root file's
    // tokens land where the analyzer expects them.
    final IAnalyzer.ITokenStreamBuilder tsBuilder =
      env.getTokenStreamBuilder(ast.getTokenStream());
    // The Page is both the JSP parent and the structure node of the root frame, so top-level nodes
    // become structure children of the page.
    Frame rootFrame = new Frame(page, page, null);
    // The root scanner frame has no include info; ScannerFrame.getTokenStream then returns the
    // stream passed here, and getRootScannerFrame reads this frame at index 0.
    ScannerFrame rootScannerFrame =
      new ScannerFrame(new JspScanner(new TextBufferReader(ast.getTokenStream().getTextBuffer()),tsBuilder),
      null, ast.getTokenStream());
    // May be null when the CPL has no compiler-options feature; the next line then picks
    // NO_TRANSFORM.
    _compilerOptions = (IJspCompilerOptions)getCPL().getFeature(IJspCompilerOptions.class);
    // "compressHtmlTemplate" set to "true" in any letter case selects TrimTemplateTransducer for
    // non-XML template text; any other value or a missing option leaves templates untransformed.
    s_defaultTemplateTransducer = (null!=_compilerOptions && "true".equalsIgnoreCase(_compilerOptions.getCompilerOption("compressHtmlTemplate")))?
      new ITransducer[]{new TrimTemplateTransducer()}:
      IAnalyzer.ILanguageParseEnvironment.NO_TRANSFORM;


    // Both stacks start with one frame each. popFrame and popScannerFrame assert they never remove
    // these, and getPage and getRootScannerFrame read index 0.
    frames.add(rootFrame);
    scannerframes.add(rootScannerFrame);
    _ast = ast;
    _env = env;
  }

  public void parse() throws IOException
  {
    // jspParse returns only once the root file, its includes and any codas have all reached end of
    // input.
    _parse();

    //
    // set the token stream read-only so that the original file never
    // changes.
    //
    getTokenStream().setReadOnly();
  }

  private void _parse() throws IOException
  {
    Page page = jspParse();

    // A language page directive may already have set scriptLang; otherwise, or when an unknown
    // language left it null, it is created now from dirset.language, which defaults to "java".
    if (scriptLang == null) createScriptLanguage();
    page.scriptLang = scriptLang;
    page.directives = dirset;
    page.templateLang = templateLang;
    page.taglibs = dirset.getTagLibraries();
    // Validation runs last, after the page holds its directives and libraries, because the XML
    // view it builds reads both.
    validateTagLibraries(page);

    // With no script language the assert is skipped; otherwise the diagnostics must still be
    // writable, since parse makes the token stream read-only only after this returns.
    if (scriptLang == null) return;

    assert !getTokenStream().getDiagnosticList().isReadOnly();
  }

  /**
   * Hands the page's XML view to the validator each of its tag libraries names. A message becomes
   * an error at the element its jsp:id names, or at the page when it names none.
   */
  private void validateTagLibraries(Page page)
  {
    // Keyed by prefix; it includes the libraries jspParse registers before scanning, when they
    // were found.
    Map taglibs = dirset.getTagLibraries();
    if (taglibs == null) return;
    // Filled by makeXmlStream with the token of each element given a jsp:id, so a validator
    // message can point back into the page.
    Map<Integer, IToken> ids = new HashMap<Integer, IToken>();
    // The XML view is built lazily and once, for the first library that names a validator, and the
    // same PageData goes to every later validator.
    PageData data = null;
    DiagnosticList diags = getTokenStream().getDiagnosticList();
    for (Object o : taglibs.values()) {
      ITagLibraryFeature.ITagLibInfoEx tli = (ITagLibraryFeature.ITagLibInfoEx) o;
      // Only a TagLibInfoEx exposes a validator class; other library info, or none, skips the
      // library.
      Object info = tli == null ? null : tli.getTagLibraryInfo();
      String cls = info instanceof TagLibInfoEx ? ((TagLibInfoEx) info).getValidator() : null;
      if (cls == null) continue;
      if (data == null) {
        data = new JspXmlViewTransform.JspPageData(JspXmlViewTransform.makeXmlStream(page, dirset, ids));
      }
      try {
        // Falls back to JspExtensionManager's loader when the CPL has none.
        ClassLoader cl = getCPL().getClassLoader();
        // A new validator instance per library per parse; its init parameters are set before
        // validate is called.
        TagLibraryValidator v = (TagLibraryValidator) Class.forName(cls, true,
          cl != null ? cl : JspExtensionManager.getClassLoader()).getDeclaredConstructor().newInstance();
        v.setInitParameters(((TagLibInfoEx) info).getValidatorInitParameters());
        ValidationMessage[] msgs = v.validate(tli.getPrefixString(), tli.getURI(), data);
        // A null array means no messages.
        for (int i = 0; msgs != null && i < msgs.length; i++) {
          IToken t = null;
          try {
            // The id must parse as an int to be looked up; a non-numeric id or an unknown number
            // leaves t null.
            t = msgs[i].getId() == null ? null : ids.get(Integer.valueOf(msgs[i].getId()));
          } catch (NumberFormatException e) {
            // an id not of this view: the message goes to the page
          }
          // Offsets -1, -1 attach the message to the page as a whole; otherwise it spans the
          // element's token.
          diags.add(t == null ? -1 : t.getStartingOffset(), t == null ? -1 : t.getEndingOffset(),
                    msgs[i].getMessage(), Diagnostic.Severity.ERROR);
        }
      } catch (ReflectiveOperationException | ClassCastException e) {
        // Failure to find, construct or cast the validator becomes one error naming the class;
        // other runtime exceptions from validate are not caught here.
        diags.add(-1, -1, "tag library validator " + cls + ": " + e, Diagnostic.Severity.ERROR);
      }
    }
  }

  protected boolean isXMLDocument()
  {
    // Reads the flag of the scanner on top of the stack, so inside an include it gives that file's
    // mode; dirset.isXMLDocument tracks only the root file (see setXMLDoc).
    return getScanner().isXmlDoc();
  }

  protected void createScriptLanguage()
  {
    // A tag file with resolved tag file info takes the tag script language, anything else the page
    // script language. Either lookup may give null for an unknown name, which
    // parsePageLanguageDirective uses to reject the language.
    if (dirset.isTagFile() && dirset.getTagFileInfo() != null) {
      scriptLang = getTagScriptLanguage(dirset.language);
    }
    else {
      scriptLang = getScriptLanguage(dirset.language);
    }
  }

  private void createTemplateLanguage()
  {
    // Example: contentType "text/HTML; charset=UTF-8" loses everything from the semicolon and is
    // lowercased, so "text/html" picks the template language; no content type also gives
    // "text/html".
    String mime = dirset.getContentType();
    if (mime == null) mime = "text/html";
    //Need remove the charset part if it exists.
    int iSemi=mime.indexOf(";");
    if(iSemi>=0)
      mime=mime.substring(0,iSemi);
    mime = mime.trim().toLowerCase();
      templateLang = getTemplateLanguage(mime);
    }

  public boolean isActionPrefix(String prefix)
  {
    // True when the prefix has an entry in either the taglib-directive map or the map of xmlns
    // scopes.
    return dirset._jspTagLibs.containsKey(prefix) ||
      dirset._jspXMLTagLibs.containsKey(prefix);
  }

  public boolean isWellKonwnActionPrefix(String prefix)
  {
    // True only when the prefix resolves to a library whose reliable URN is the JSP page
    // namespace, as "jsp" does once jspParse registers it.
    ITagLibraryFeature.ITagLibInfoEx libInfo = getTagLibraryFromPrefix(prefix);
    return libInfo == null? false : "http://java.sun.com/JSP/Page".equals(libInfo.getReliableURN());
  }

  private ITagLibraryFeature.ITagLibInfoEx getTagLibraryFromPrefix(String strPrefix)
  {
    // An xmlns binding in scope wins over a taglib directive, and the innermost declaration sits
    // first in the list. URI format 2 is the one used for xmlns values throughout.
    LinkedList<String> list = dirset._jspXMLTagLibs.get(strPrefix);
    if(list != null && !list.isEmpty())
    {
        return getTagLibInfo( list.getFirst(),strPrefix , 2,null, null);
    }
    // The cast relies on the directive map holding only the ITagLibInfoEx values that
    // addTagLibrary stores.
    return (ITagLibraryFeature.ITagLibInfoEx)dirset._jspTagLibs.get(strPrefix);
  }

  public boolean isUndeclaredActionPrefix(String prefix)
  {
    // true if the prefix was used by an action before it was declared
    return dirset._undelcaredActionPrefix.keySet().contains(prefix);
  }
  public void saveUndeclaredActionPrefixDiagnostic(String prefix, final JspScanner.ActionPrefixDiagnostic diagnostic)
  {
    // A later use of the same prefix replaces the earlier record, so only the last one is kept.
    // Records are reported at end of input when undeclared-namespace errors are on, and when a
    // taglib directive declares the prefix later.
    dirset._undelcaredActionPrefix.put(prefix,diagnostic);
  }

  private Page jspParse()
    throws IOException
  {
    // The root frame's node, created in the constructor.
    Page page = getPage();
    // The scanner calls back through IJspActionContext to ask whether a prefix names an action.
    getScanner().setActionContext(this);
    // Buffer and content-type problems found by the configuration parser come back through
    // PageDirectiveErrorHandler as diagnostics on the current token stream.
    configParser = new ConfigurationParser(new PageDirectiveErrorHandler());

    // Directive state starts fresh; the defaults in DirectiveSet hold until the config or page
    // directives change them.
    dirset = new DirectiveSet();
    // add the same tag library names as if the header were used at
    // the beginning of the file.
    dirset.addTagLibrary(getTagLibInfo("http://java.sun.com/JSP/Page",
                                       "jsp", 0,null, null));
    // The directive library goes under the empty prefix; parseDirective later takes each
    // directive's tag info from the "" entry.
    dirset.addTagLibrary(getTagLibInfo("http://www.bea.com/workshop/jsp-directives-1.0",
                                       "", 0, null, null));
    // The starting JSP version comes from the web app version; a tag file's own info or a jsp:root
    // version attribute can still change it.
    dirset._isJsp2Dot1 = JspLanguageX.isWebappVersion2Dot5(getCPL());
    IJspConfigFeature config = getConfigFeature();
    IJspConfigFeature.IJspConfigPropertySet configSet = null;
    if (config != null) {
      // The property set matched by this page's relative path supplies defaults that page
      // directives may later override or conflict with.
      configSet = config.findPropertySet(getRelativePath());
      if (configSet != null) {
        dirset._isELIgnored = configSet.getIgnoreEL();
        dirset._isScriptingInvalid = configSet.getScriptingInvalid();
        dirset._isDeferredSyntaxAllowedAsLiteral= configSet.getDeferredSyntaxAllowedAsLiteral();
        dirset._isTrimDirectiveWhitespaces = configSet.getTrimDirectiveWhitespaces();
        setDefaultContentType(configSet.getDefaultContentType());
        setBufferSize(configSet);
        dirset._isErrorOnUndeclaredNamespace = configSet.isErrorOnUndeclaredNamespace();
        // The configured page encoding is kept for the end-of-input comparison with the detected
        // encoding and for pageEncoding directive checks; one that is not valid for decoding is an
        // error at once.
        if(configSet.getPageEncoding()!= null)
        {
          _configSetPageEncoding = configSet.getPageEncoding();
          if(!EncodingHelper.isValidForDecoding(_configSetPageEncoding))
            getTokenStream().getDiagnosticList().add(-1,-1,"jsp.config.encoding.invalid",null, Diagnostic.Severity.ERROR);
        }
      }
    }
    // Encoding the environment detected for the root file; readStaticInclude also uses it as the
    // charset for includes.
    _detectedEncoding = _env.getDetectedEncoding();

    // Created here, not at the first template, so a config default content type takes effect;
    // setDefaultContentType re-creates it only once a template context exists.
    if (templateLang == null) {
      createTemplateLanguage();
    }

    // The scanner must know these settings before the first token is read, since they change how
    // it splits EL and deferred syntax.
    getScanner().setIsDeferredSyntaxAllowedAsLiteral(dirset._isDeferredSyntaxAllowedAsLiteral);
    getScanner().setELIgnored(dirset._isELIgnored);
    getScanner().setIsJspVersion2Dot1(dirset._isJsp2Dot1);

    page._taglibFeature = getTagLibraryFeature();

    // Decides XML mode for the root file from the config's is-xml setting or, failing that, from
    // the extension.
    checkConfigForFile();

    String path = getPath().toString();
    // Tag files are recognised by extension alone.
    if (path.endsWith(".tag") || path.endsWith(".tagx")) {
        ITagLibraryFeature.ITagFileInfoEx tfi = null;
        if (tagLibFeature == null) {
            tagLibFeature = getTagLibraryFeature();
        }
        if (tagLibFeature != null) {
            if (path.charAt(0) != '/') path = "/" + path;
            // A null tfi means no tag file info was found for this URI; _isTagFile is still set
            // below, and end of input then warns about an illegal location.
            tfi = tagLibFeature.getTagFileInfo(getFile().getURI(), true);
            if (tfi != null) {
                // reset the tag file info so the TagAttrInfoExs
                // are re-created with the right types.
                if (tfi.getTagInfoEx() instanceof TagFileTagInfo) {
                    ((TagFileTagInfo)tfi.getTagInfoEx()).reset();
                }

                // The lists for tag variables and attributes are created only here, so the
                // attribute and variable directive parsers return early when there is no tag file
                // info.
                dirset._tagFileInfo = tfi;
                dirset._tagVariables = new ArrayList<String>();
                dirset._tagAttributes = new ArrayList<String>();
                // The tag file's own JSP version overrides the web app version and is passed on to
                // the scanner.
                dirset._isJsp2Dot1 = tfi.isJsp2Dot1();
                getScanner().setIsJspVersion2Dot1(dirset._isJsp2Dot1);
                getScanner().setIsTagFile(true);
            }
        }
        dirset._isTagFile = true;
    }

    // Preludes are included before any page token, and errors about them are placed on the page's
    // first line.
    if (configSet != null) {
      ILineInfo li = getTokenStream().getAbsoluteLineInfo();
      processImplicitIncludes(page,
                              li.getStartingOffset(0), li.getEndingOffset(0),
                              configSet.getPreludes());
    }

    // Each pass reads one token from the scanner on top of the stack; once an include is pushed,
    // the next token comes from the included file.
    while (true) {
      Symbol sym = getScanner().next_token();
      IToken token = (IToken)sym.value;

      switch (sym.sym) {
      case JspScanner.EOF: { // end of input
        // parseEof returns true when an included file ended; scanning goes on in the including
        // file.
        if (parseEof()) continue;
        // Codas are pushed once the root file itself has ended, and clearing configSet keeps this
        // from running twice. After the codas have been scanned and popped, the next end of input
        // from the root scanner reaches the final checks below.
        if (configSet != null && _endOfWholeJsp) {
          ILineInfo li = getTokenStream().getAbsoluteLineInfo();
          int iLine = Math.max(0,li.getNumLines() - 1);
          processImplicitIncludes(page,
                                  li.getStartingOffset(iLine),
                                  li.getEndingOffset(iLine),
                                  configSet.getCodas());
          configSet = null;
          continue;
        }

        // Reached when an include ended while an action or CDATA opened in it was still on top:
        // the include's scanner is gone, the open node stays, and scanning resumes in the
        // including file.
        if (!_endOfWholeJsp) continue;

        // Each record goes into the token stream it was taken from, which may be an include's.
        if(isUnDeclaredNameSpaceErrorEnable())
        {
          for(JspScanner.ActionPrefixDiagnostic diagnostic : dirset._undelcaredActionPrefix.values())
          {
            diagnostic._tokenStream.getDiagnosticList().add( diagnostic._startingOffset,
              diagnostic._endingOffset, "jsp.action.tag.undeclarednamespace", new Object[]{diagnostic._prefix},Diagnostic.Severity.ERROR);
          }
        }


        // update the total token stream for the top of the tree
        if (page.getFirstChild() != null) {
          // The page's token range is set from its first and last children, and only when it has
          // children.
          page.setFirstToken(page.getFirstChild().getFirstToken());
          page.setLastToken(page.getLastChild().getLastToken());
        }

        // In a JSP document, top-level template text is ignored, the first top-level action is the
        // root and any further one is an error, comments are allowed, and any other top-level node
        // is an error.
        if (isXMLDocument()) {
          JspNode nodeRoot = null;
          int rootType = Action.ACTION_NORMAL;
          JspNode node;
          Iterator it = page.getChildren().iterator();
          while (it.hasNext()) {
            node = (JspNode)it.next();
            if (node.getNodeType() == JspNode.TEMPLATE) {
              ((Template)node).ignored = true;
            }
            else if (node.getNodeType() == JspNode.ACTION) {
              if (nodeRoot != null) {
                addDiagnostic("jsp.document.toomanyroots",
                               node.getFirstToken(), null, Diagnostic.Severity.ERROR);
              }
              else {
                nodeRoot = node;
                rootType = ((Action)node).getActionType();
              }
            }
            else if (node.getNodeType() != JspNode.COMMENT) {
              addDiagnostic("jsp.document.elementnotallowed",
                             node.getFirstToken(), null, Diagnostic.Severity.ERROR);
            }
          }

          if (nodeRoot == null) {
            addDiagnostic("jsp.document.noroot", page.getLastToken(),
                          null, Diagnostic.Severity.ERROR);
          }

          // _omitXmlDeclaration starts true and is written directly here, so the set-once guard in
          // setOmitXmlDeclaration does not apply to this write.
          if (!dirset.isTagFile() &&
              rootType != Action.ACTION_ROOT)
          {
            // if the root tag != jsp:root, then omitting is illegal
            dirset._omitXmlDeclaration = false;
          }
        }

        if (dirset.isTagFile()) {
            if (dirset.getTagFileInfo() == null) {
                ITokenStream ts = getTokenStream();
                // Only when the tag file has at least one line; the warning spans the first line.
                if (ts.getAbsoluteLineInfo().getNumLines() > 0) {
                    ts.getDiagnosticList().add(0,
                        ts.getAbsoluteLineInfo().getEndingOffset(0),
                        "jsp.tag-file.illegal-location", null, Diagnostic.Severity.WARNING);
                }
            }
            else {
                // Synchronize the TagFileSynchronizer with information that we have retrieved about this tag file
                ITagLibraryFeature.ITagInfoEx info = getTagFileTagInfo();
                // Only a TagFileTagInfo gets extra info rebuilt from the variables the variable
                // directives added and is merged into the synchronizer under this file's URI; the
                // cast requires the feature to be a JspTagLibraryFeature.
                if (info instanceof TagFileTagInfo) {
                    info.setTagExtraInfo(new TagExtraInfoEx(info.getTagVariableInfos()));
                    ((JspTagLibraryFeature)tagLibFeature).getTagFileSynchronizer().mergeTagInfo(
                        getFile().getURI(),
                        ((TagFileTagInfo)info));
                }
            }
        }

        // The detected encoding becomes pageEncoding when the page named an encoding
        // (pageEncoding, a contentType charset or an XML prolog), or when detection found anything
        // other than ISO-8859-1.
        if (_isPageSpecfiyEncoding || !_detectedEncoding.equals("ISO-8859-1")){
          dirset.pageEncoding = _detectedEncoding;
        }

        // Reconciles the configured page encoding. A non-XML page detected as ISO-8859-1 that
        // named no encoding takes the configured one; a JSP document, or a page with any other
        // detected encoding, must have a configured encoding that matches the detected one, or an
        // error is added.
        if(null!=_configSetPageEncoding && null!= _detectedEncoding){
          //If the page is not an XML file and the detected encoding to has no BOM:
          if(!isXMLDocument() && _detectedEncoding.equals("ISO-8859-1")){
            //If no page directive attribute is specified, page encoding should be set in config;
            if(_detectedEncoding.equals("ISO-8859-1") && !_isPageSpecfiyEncoding)
              dirset.pageEncoding = _configSetPageEncoding;

          }
          //If the page is an XML file or the detected encoding to be BOM.
          else{
            if(!EncodingHelper.isEncodingMatches(_configSetPageEncoding,_detectedEncoding))
              getTokenStream().getDiagnosticList().add(-1,-1, "jsp.config.encoding.unmatched",null, Diagnostic.Severity.ERROR);
          }
        }
        return page;
      }

      // A bad token is reported and then handled exactly like template text.
      case JspScanner.BAD:
      case JspScanner.TEXT: { // template text

        if (token.getType()==JspScanner.BAD) // bad token
          getTokenStream().getDiagnosticList().add(token.getStartingOffset(),token.getEndingOffset(),
                                                   "jsp.tag.bad-token",null, Diagnostic.Severity.ERROR);

        // The new template always goes under the node on top of the parser stack, even when the
        // handling below looks past a CDATA node.
        JspNode parent = getTopJspNode();
        Template template = new Template(getIncludeInfo());
        template.setToken(token);
        boolean fCDATA = false;
        boolean fAddStructureChild = true;

        // with trimDirectiveWhitespaces in a JSP 2.1 page, whitespace-only
        // template text is ignored
        if (dirset._isJsp2Dot1 && dirset._isTrimDirectiveWhitespaces && ! isXMLDocument()) {
          template.ignored = isWhitespace(template);
        }

        int actionType = Action.ACTION_NORMAL;
        // Text directly inside CDATA is judged by the action around the CDATA and is not
        // template-parsed.
        if (parent.getNodeType() == JspNode.CDATA) { // inside CDATA
          parent = (JspNode)parent.getParent();
          fCDATA = true;
        }
        if (parent instanceof Action) {
          actionType = ((Action)parent).getActionType();
        }

        // These action types hold template text in their body, so it is parsed with the template
        // language.
        switch (actionType) {
        case Action.ACTION_NORMAL:
        case Action.ACTION_TEXT:
        case Action.ACTION_XMLELEMENT:
        case Action.ACTION_ROOT:
        case Action.ACTION_ATTRIBUTE:
        case Action.ACTION_BODY:
        case Action.ACTION_ELEMENT:
          if (fCDATA) break;
          parseTemplate(token, template);
          // In a JSP document every whitespace-only template is ignored, and the first other
          // template text that looks like a DOCTYPE sets _containsDoctypeDecl.
          if (isXMLDocument()) {
            // confirm that we are in whitespace.  only whitespace is
            // allowed outside the root element.
            template.ignored = isWhitespace(template);
            if (!template.ignored && !dirset._containsDoctypeDecl) {
              dirset._containsDoctypeDecl = isDoctypeDecl(template);
            }
          }
          else {
            // parseTemplate has already decided whether the template joins the structure tree, so
            // it is not added again here.
            fAddStructureChild = false;
          }
          break;

        // body of jsp:declaration, jsp:scriptlet and jsp:expression
        case Action.ACTION_DECLARATION:
        case Action.ACTION_SCRIPTLET:
        case Action.ACTION_EXPRESSION:
          // The body of jsp:declaration, jsp:scriptlet or jsp:expression is parsed as script over
          // the whole token; in a JSP document, outside CDATA, the text passes through
          // s_xmlTransducer first.
          ILangNode nested = parseNestedScript(getTokenStream(), token,
                                               0, 0,
                                               isXMLDocument() && !fCDATA ? s_xmlTransducer : null,
                                               true);

          template.node = nested;
          break;

        // Other action types, such as directives, output or invoke, keep the text as a template
        // with no language node.
        default:
          break;
        }
        addChild(template, fAddStructureChild);
        break;
      }


      // Marked unterminated until its end tag is matched. It is added before parseActionStart
      // because that method reads the action's parent and then pushes the action.
      case JspScanner.ACTION_START: { // action start tag
        Action action = new Action(getTokenStream(), getIncludeInfo(), null);
        action.setFirstToken(token);
        action.setUnterminated(true);
        addChild(action, true);
        parseActionStart(token, action);
        break;
      }

      case JspScanner.ACTION_END: { // action end tag
        parseActionEnd(token);
        break;
      }

      // Start and end handling run back to back, so the action is pushed and popped at once; its
      // start and end include info are both the current file's.
      case JspScanner.ACTION_EMPTY: { // empty action tag
        Action action = new Action(getTokenStream(), getIncludeInfo(), getIncludeInfo());
        action.setToken(token);
        action.empty = true;
        addChild(action, true);
        parseActionStart(token, action);
        parseActionEnd(token, action);
        break;
      }

      case JspScanner.COMMENT: { // comment
        Comment comment = new Comment(getIncludeInfo());
        comment.setToken(token);
        addChild(comment, true);
        break;
      }

      case JspScanner.DIRECTIVE: { // directive
        // Added before parsing because an include directive appends its IncludedFile under the
        // directive and pushes the included file's frames.
        Directive dir = new Directive(getTokenStream());
        dir.setToken(token);
        addChild(dir, true);
        parseDirective(token, dir);
        break;
      }

      case JspScanner.DECLARATION: { // declaration
        // Scripting nodes are parsed first and added afterwards; they never push a frame.
        Declaration decl = new Declaration(getIncludeInfo());
        decl.setToken(token);
        parseDeclaration(token, decl);
        addChild(decl, true);
        break;
      }

      case JspScanner.EXPRESSION: { // expression
        Expression expr = new Expression(getIncludeInfo());
        expr.setToken(token);
        parseExpression(token, expr);
        addChild(expr, true);
        break;
      }

      case JspScanner.SCRIPTLET: { // scriptlet
        Scriptlet scriptlet = new Scriptlet(getIncludeInfo());
        scriptlet.setToken(token);
        parseScriptlet(token, scriptlet);
        addChild(scriptlet, true);
        break;
      }

      case JspScanner.CDATA_START: { // CDATA start
        // Pushed as a parent so the text tokens that follow find the CDATA on top of the stack.
        CDATA cdata = new CDATA();
        cdata.setFirstToken(token);
        cdata.setUnterminated(true);
        addChild(cdata, true);
        pushNode(cdata);
        break;
      }

      case JspScanner.CDATA_END: { // CDATA end
        // The top node must be the open CDATA; the cast fails otherwise.
        parseCDataEnd((CDATA)getTopJspNode(), token, token.getStartingOffset());
        break;
      }

      case JspScanner.EL: { // EL expression
        // The whole token is EL, and its function calls are checked against the tag libraries.
        ELExpression el = new ELExpression(getIncludeInfo());
        el.setToken(token);
        addChild(el, true);
        parseTemplateEL(token, el);
        break;
      }

      case JspScanner.XML_PROLOG: { // XML prolog
        // The prolog is kept as an ignored template once its encoding has been checked.
        assert isXMLDocument();
        Template prolog = new Template(getIncludeInfo());
        prolog.ignored = true;
        prolog.setToken(token);
        parseXMLProlog(token);
        addChild(prolog, true);
        break;
      }

      case JspScanner.DEFERRED_EL: // deferred EL expression
        // Deferred EL in template text is an error only in JSP 2.1 pages that do not allow it as a
        // literal; the token itself is not added to the tree.
        if (dirset._isJsp2Dot1 && ! dirset.isDeferredSyntaxAllowedAsLiteral()) {
          addDiagnostic("jsp.document.unexpected-deferred-el", token, null, Diagnostic.Severity.ERROR);
        }
        break;

      default:
        break;
      }
    }
  }

  /**
   * apply the buffer size of the config property set to the directives.
   */
  private void setBufferSize(IJspConfigFeature.IJspConfigPropertySet configSet)
  {
    // -1 means the config set no buffer size, so the DirectiveSet default stays.
    if (configSet.getBufferSize() != -1)
    {
        dirset.bufferSize = configSet.getBufferSize();
    }
  }

  private void setDefaultContentType(String defaultContentType)
  {
    // A null content type leaves the current one. The template language is re-created only when a
    // template context exists; before the first template, parseTemplate creates it lazily.
    if (defaultContentType != null)
    {
        dirset.contentType = defaultContentType;
        if (templateContext != null) createTemplateLanguage();
    }
    // otherwise don't set anything
  }

  // internal methods for managing the tree structures we're using to represent
  // the page: the explicit jsp tree and the structure ast.

  private void addChild(JspNode child, boolean structureToo)
  {
    // The child always joins the JSP tree under the top node; joining the structure tree is
    // optional.
    getTopJspNode().appendChild(child);

    if (structureToo) addStructureChild(child);
  }

  private void addStructureChild(JspNode child)
  {
    // Include frames carry a null structure node, and a child added there gets no structure
    // parent.
    IStructureAstNode top = getTopStructureNode();
    if (top != null) {
      top.addStructureChild(child);
      child.setStructureParent(top);
    }
  }

  private boolean isInclude(JspNode node)
  {
    return node.getNodeType() == JspNode.INCLUDEDFILE;
  }

  protected void popStaticInclude() throws IOException
  {
    // Only the parser frame is popped; the matching scanner frame is popped in parseEof's finally
    // block.
    assert (getTopJspNode() instanceof IncludedFile);
    popFrame();
  }

  private boolean parseEof() throws IOException
  {
    // the end of an included file pops its frame and parsing goes on
    // in the including file.
    try {
      // Only the top node is examined: an IncludedFile on top ends that include, while an open
      // action or CDATA stops the loop and stays open.
      while (frames.size() > 1) {
        JspNode top = getTopJspNode();
        if (isInclude(top)) {
          popStaticInclude();
          return true;
        }
        else if (top.getNodeType() == JspNode.ACTION ||
                 top.getNodeType() == JspNode.CDATA)
        {
          break;
        }

        assert false :
          "unexpected node type: " + top.getNodeType();
      }
      // Closes structure nodes the template language opened below the top frame, at the end of the
      // current buffer.
      popStructureChildren(getTextBuffer().getSize());

      // Only the root scanner is left, so this is the end of the page itself; every action or
      // CDATA still open is closed with an unmatched-start error at the end of the buffer.
      if (scannerframes.size() == 1) {
        _endOfWholeJsp = true;

        // at the actual end of the file; close whatever is still open
        while (frames.size() > 1) {
          JspNode top = getTopJspNode();
          if (top.getNodeType() == JspNode.ACTION) {
            unmatchedActionStart((Action)top, getTextBuffer().getSize());
          }
          else if (top.getNodeType() == JspNode.CDATA) {
            unmatchedCDataStart((CDATA)top, getTextBuffer().getSize());
          }
          else {
            popFrame();
          }
        }
      }
      return false;
    }
    finally {
      // Runs on both returns: the scanner of the include that ended is popped, including when an
      // open action keeps its parser frame.
      if (scannerframes.size() > 1) popScannerFrame();
    }
  }

  private void parseActionStart(IToken token, Action action)
  {

    // Skips "<" at the start, and ">" or "/>" at the end: for "<c:out value='x'/>" the tag
    // language sees "c:out value='x'".
    switch (token.getType()) {
    case JspScanner.ACTION_START: // start tag
        parseNestedTag(action, 1, 1);
      break;

    case JspScanner.ACTION_EMPTY: // empty tag
        parseNestedTag(action, 1, 2);
      break;

    default:
      assert false : "bad action first token";
      break;
    }

    // an action always annotates a tag in some way
    TagNode.Tag tagCurrent = action.getTag();
    // Null when the tag could not be parsed; the action is then never pushed, so the content that
    // follows goes under the previous parent.
    if (tagCurrent == null) return;   // return if we have nested tag error

    // first the special handler for the "jsp:root"
    if( "jsp:root".equals(tagCurrent.nameString)){
      //if the action is jsp:root and it is not in the xml file
      if(!isXMLDocument()){
        // In a non-XML page, jsp:root whose parent has no parent turns the page into a JSP
        // document unless the config declared it not XML; anywhere else it is misplaced.
        if(!checkRootTag(action)){
          addDiagnostic("jsp.action.root.invalidlocation",
                        action.getFirstToken(), null, Diagnostic.Severity.ERROR);
        }
        else if(_configIsNotXML){ //if the config set the file is not XML.
          addDiagnostic("jsp.action.output.not-xml-file",
                        action.getFirstToken(), null, Diagnostic.Severity.ERROR);
        }
        else{
          setXMLDoc();
        }
      }
        // The version attribute is honoured only while the root file is being scanned.
        if (scannerframes.size() == 1) {
          for (TagNode.Attribute attr = tagCurrent.attrs; attr != null; attr = attr.next)
          {
                if (attr.name != null) {
              String attrName = attr.getName();
              String attrValue = attr.getValue();
                    if (attrName.equals("version"))
                    {
                        boolean isJsp2Dot1 = false;
                        // An unparsable version counts as below 2.1. Example: version="2.0" in a
                        // JSP 2.1 tag file is a conflict; in a JSP 2.1 page it lowers the version
                        // to 2.0, while "2.1" in a 2.0 page is an error.
                        try { isJsp2Dot1 = Double.parseDouble(attrValue) >= 2.1; } catch(Exception e) { }
                        if (dirset._isTagFile) {
                            if (dirset._isJsp2Dot1 != isJsp2Dot1) {
                                addDiagnostic("jsp.action.tag.tagfile-root-jspversion-conflict",
                                               attr.value, null, Diagnostic.Severity.ERROR);
                            }
                        }
                        else if (!dirset._isJsp2Dot1 && isJsp2Dot1) {
                            addDiagnostic("jsp.action.tag.jspfile-root-jspversion-conflict",
                                           attr.value, null, Diagnostic.Severity.ERROR);
                        }
                        else {
                            dirset._isJsp2Dot1 = isJsp2Dot1;
                            getScanner().setIsJspVersion2Dot1(dirset._isJsp2Dot1);
                        }
                    }
                }
          }
        }
      }

    //if any of the attribute is namescape definiton. Save it in the map.
    for (TagNode.Attribute attr = tagCurrent.attrs; attr != null; attr = attr.next)
    {
      if (attr.name != null) {
        // Each xmlns attribute of this action is pushed onto its prefix's scope; parseActionEnd
        // pops them again.
        dirset.addXMLNamespace(action, attr);
      }
    }
    // From here on the action is the parent of its body.
    pushNode(action);

    // The lookup comes after the namespaces above are registered, so an action's own xmlns
    // declaration applies to its own name.
    ITagLibraryFeature.ITagInfoEx tagInfo =
      getTagInfo(getQualifiedName(tagCurrent.nameString), tagCurrent.name);

    tagCurrent.info = tagInfo;
    if (tagInfo == null) {
      if (isXMLDocument()) {
        // In a JSP document an unknown tag is a plain XML element. Its dynamic EL attributes are
        // kept when EL is not ignored, and its xmlns attributes register tag libraries for the XML
        // view.
        action.actionType = Action.ACTION_XMLELEMENT;

        for (TagNode.Attribute attr = tagCurrent.attrs; attr != null; attr = attr.next)
        {
          if (attr.name == null || attr.value == null) continue;

          //parse the rt value of every attribute: the name of the action tag may not
          //be valid, but we still need to collect the rt expression of the attribute
          //for the later expressionNode parsing.
          if(!dirset.isELIgnored()) {
            ILangNode node = parseELAttribute(action,attr.valueString,
                                              attr.value, 1, 1);
            if (node!=null) {
              ELNode elNode = (ELNode)node.getAst().getRoot();
              if (elNode.isDynamicExpression()) {
                attr.node = node;
                attr.isELExpr = true;
              }
            }
          }
          //Then we try to validate the urn in this case.
          String nameStr = attr.nameString;
          // Example: "xmlns" gives the prefix "" and "xmlns:c" gives "c".
          if (nameStr.equals("xmlns") || nameStr.startsWith("xmlns:"))
          {
            String strPrefix="";
            int pos = nameStr.indexOf(":");
            if (pos > 0) {
              strPrefix = nameStr.substring(pos + 1);
            }
            String strURI = attr.valueString;
            ITagLibraryFeature.ITagLibInfoEx info = getTagLibInfo(strURI, strPrefix,
                                                                  2, attr.name, attr.name);
            if (info != null){
                info.setTagLibs(dirset._taglibsForXML);
                dirset.addXMLTagLibrary(info);
            }
          }
        }
      }
    }
    else if ("http://java.sun.com/JSP/Page".equals(tagInfo.getTagLibraryEx().getReliableURN())) {
        // Standard actions are typed by local name; a jsp: action not listed here keeps
        // ACTION_NORMAL.
        String strTagName = tagInfo.getTagName();
        if(strTagName.equals("scriptlet")){
            if (dirset.isScriptingInvalid())
                addDiagnostic("jsp.config.scripting-invalid",
                  token, null, Diagnostic.Severity.ERROR);

            action.actionType = Action.ACTION_SCRIPTLET;
      }
        else if(strTagName.equals("expression")){
            if (dirset.isScriptingInvalid())
                addDiagnostic("jsp.config.scripting-invalid",
                  token, null, Diagnostic.Severity.ERROR);

            action.actionType = Action.ACTION_EXPRESSION;
      }
        else if(strTagName.equals("declaration")){
            if (dirset.isScriptingInvalid())
                addDiagnostic("jsp.config.scripting-invalid",
                  token, null, Diagnostic.Severity.ERROR);

            action.actionType = Action.ACTION_DECLARATION;
      }
        else if(strTagName.equals("text")){
            action.actionType = Action.ACTION_TEXT;
      }
        else if(strTagName.equals("root")){
            action.actionType = Action.ACTION_ROOT;
      }
        else if(strTagName.startsWith("directive.")){
            action.actionType = Action.ACTION_DIRECTIVE;
      }
      else if(strTagName.equals("attribute")){
            action.actionType = Action.ACTION_ATTRIBUTE;
             }
      else if(strTagName.equals("body")){
            action.actionType = Action.ACTION_BODY;
             }
      else if(strTagName.equals("invoke")){
            action.actionType = Action.ACTION_INVOKE;
      }
        else if(strTagName.equals("output")){
          // Repeated doctype attributes across jsp:output actions must agree; on a conflict the
          // error is added and the newer value still wins.
          for (TagNode.Attribute attr = tagCurrent.attrs; attr != null; attr = attr.next)
          {
            if (attr.name == null) continue;
            String attrName = attr.getName();
            String attrValue = attr.getValue();
            if("doctype-root-element".equals(attrName)){
              if(_doctypeRootElement != null && !_doctypeRootElement.equals(attrValue))
              {
                addDiagnostic("jsp.action.output.doctype-root-element-duplicated",
                  attr.getFirstToken(),null,Diagnostic.Severity.ERROR);
              }
              _doctypeRootElement = attrValue;
            }
            else if("doctype-system".equals(attrName)){
              if(_doctypeSystem != null && !_doctypeSystem.equals(attrValue))
              {
                addDiagnostic("jsp.action.output.doctype-system-duplicated",
                  attr.getFirstToken(),null,Diagnostic.Severity.ERROR);
              }
              _doctypeSystem = attrValue;
            }
            else if("doctype-public".equals(attrName)){
              if(_doctypePublic != null && !_doctypePublic.equals(attrValue))
              {
                addDiagnostic("jsp.action.output.doctype-public-duplicated",
                              attr.getFirstToken(),null,Diagnostic.Severity.ERROR);
              }

              _doctypePublic = attrValue;
            }
          }
          //If the current file is xml file, we collect all the output tags.
          action.actionType = Action.ACTION_OUTPUT;
          // jsp:output is valid only in a JSP document, where every one is collected in
          // dirset.outputActions.
          if(!isXMLDocument()){
            addDiagnostic("jsp.action.output.not-xml-file",
                          action.getFirstToken(), null, Diagnostic.Severity.ERROR);
          }
          else{
            if (dirset.outputActions == null)
              dirset.outputActions = new ArrayList<Action>();
            dirset.outputActions.add(action);
          }
      }
        else if(strTagName.equals("element")){
            action.actionType = Action.ACTION_ELEMENT;
      }
    }
    else if(tagInfo instanceof TagFileTagInfo){
      //a page that is not JSP 2.1 cannot use a JSP 2.1 tag file;
      if(!dirset._isJsp2Dot1 && tagInfo.isJsp2Dot1())
      {
          //The name token contains the prefix and the localname.
          addDiagnostic("jsp.action.tag.jspversion-conflict", tagCurrent.name,
                        new String[]{tagCurrent.nameString},
                        Diagnostic.Severity.ERROR);
        }
      // register the referenced tag file, except self-references from within
      // the tag file itself.
      String tagFilePath = resolvePath(((TagFileTagInfo)tagInfo).getPath());
      // tagFilePath will be null if it's within a packaged archive and not expanded on disk
      if (tagFilePath == null) {
          // Check this is actually a tagfile in an jsp archive
          String archivePath =
            ((TagFileTagInfo)tagInfo).getTagFileInfo().getRelativeTagFileArchivePath();
          // resolvePath gives null for a path that does not exist; a tag file packed in an archive
          // then falls back to its unresolved path.
          if (archivePath != null) {
              tagFilePath = ((TagFileTagInfo)tagInfo).getPath();
          }
      }
      // A tag file's references to itself are not recorded, and addReferencedTagFiles ignores a
      // null path.
      if (!isSelfReferencingTag(tagFilePath)) {
        dirset.addReferencedTagFiles(tagFilePath);
      }
      // Tag files from an implicit tag library that is not valid are reported at the tag's name.
      if (tagInfo.getTagLibraryEx().getIsImplicit() &&
          !tagInfo.getTagLibraryEx().getIsValidImplicit())
      {
        addDiagnostic("jsp.action.tag.invalid-implicit-tld", tagCurrent.name,
                      new String[]{tagCurrent.nameString},Diagnostic.Severity.ERROR);
      }
    }
    else {
      // In a JSP document a classic tag's library is registered with the directives once a tag
      // from it is used; it is fetched again with this tag's name token so errors can be placed.
      if (isXMLDocument() && tagInfo instanceof TagInfoEx) {
        ITagLibraryFeature.ITagLibInfoEx tagLibInfoEx = tagInfo.getTagLibraryEx();
        //Automatically add the tag library if it is really used in the tag file.
        tagLibInfoEx = getTagLibInfo(tagLibInfoEx.getURI(),
                                     tagLibInfoEx.getPrefixString(),
                                     0, tagCurrent.name, tagCurrent.name);
        dirset.addTagLibrary(tagLibInfoEx);
      }
    }
    // jsp:root is only allowed at the top level of the page or of an included file
    if (action.actionType == Action.ACTION_ROOT &&
        action.getParentNode().getNodeType() != JspNode.INCLUDEDFILE &&
        action.getParentNode().getParent() != null
       ) {
            addDiagnostic("jsp.action.root.invalidlocation", action.getFirstToken(), null, Diagnostic.Severity.ERROR);
    }


    // now send the state across to the scanner
    if (tagCurrent.info != null && tagCurrent.info.getBodyContent().equalsIgnoreCase("tagdependent")) {
      // For a tagdependent body the scanner is told to treat the body as raw until the end tag
      // with this qualified name; parseActionEnd switches it back.
      getScanner().setTagDependent(true, tagCurrent.getQualifiedName());
    }
  }

  private boolean isSelfReferencingTag(String tagFilePath) {
      // Applies only while parsing a tag file that has tag file info; it compares the referenced
      // path with this tag file's own path.
      if (!dirset.isTagFile() || dirset.getTagFileInfo() == null) return false;
      String referringTagFilePath = dirset.getTagFileInfo().getPath();
      if (tagFilePath.equals(referringTagFilePath)) return true;
      return false;
  }
  private boolean checkRootTag(JspNode action)
  {
    // Called before pushNode, so the top node is the action's parent; true only when that parent
    // has no parent itself, as for the page.
    if(getTopJspNode().getParent()!=null)
      return false;
    else return true;
  }

  private boolean isBodyEmpty(Action action)
  {
    // A body is empty when it has no children, or only jsp:attribute children, possibly with
    // whitespace between them; any other child makes it non-empty.
    boolean hasWhitespace = false;
    boolean hasActionAttribute = false;
    Iterator it = action.getChildren().iterator();
    while (it.hasNext()) {
      JspNode child = (JspNode)it.next();
      switch (child.getNodeType()) {
      case JspNode.ACTION: // action
        if (((Action)child).getActionType() == Action.ACTION_ATTRIBUTE) { // jsp:attribute
          hasActionAttribute = true;
        }
        else {
          return false;
        }
        break;
      case JspNode.TEMPLATE: // template
        if (isWhitespace((Template)child)) {
          hasWhitespace = true;
        }
        else {
          return false;
        }
        break;
      default:
        return false;
      }
    }

    // Example: whitespace plus a jsp:attribute counts as empty, while whitespace alone returns
    // false.
    if (hasWhitespace) {
      return hasActionAttribute;
    }

    return true;
  }

  private boolean isBodyScriptless(Action action)
  {
    // Checks direct children only; scripting nested deeper is not seen.
    Iterator it = action.getChildren().iterator();
    while (it.hasNext()) {
      JspNode child = (JspNode)it.next();
      switch (child.getNodeType()) {
      // scripting elements
      case JspNode.DECLARATION:
      case JspNode.EXPRESSION:
      case JspNode.SCRIPTLET:
        return false;
      case JspNode.ACTION:
        int type = ((Action)child).getActionType();
        // jsp:declaration, jsp:scriptlet, jsp:expression
        if (type == Action.ACTION_DECLARATION ||
            type == Action.ACTION_SCRIPTLET ||
            type == Action.ACTION_EXPRESSION)
        {
          return false;
        }
        break;

      default:
        break;
      }
    }

    return true;
  }

  private  void parseActionEnd(Action action, int offset)
  {
    // Closes the action and anything still open above it.
    popNode(action, offset);

    // pop the include frames that no longer match the current include info.
    while (isInclude(getTopJspNode()) &&
           ((IncludedFile)getTopJspNode())._includeInfo != getIncludeInfo()) {
      // When an action opened inside an include is closed after that include ended, the include's
      // frame is left below it; its include info no longer matches the current scanner's, so it is
      // popped here.
      popFrame();
    }
  }

  private void parseCDataEnd(CDATA cdata, IToken token, int offset)
  {
    // token is null for an unmatched start, and the CDATA then stays unterminated.
    popNode(cdata, offset);

    if (token != null) {
      cdata.setLastToken(token);
      cdata.setUnterminated(false);
    }
  }


  private void parseActionEnd(IToken token, Action action) throws IOException
  {
    // The xmlns declarations of this action go out of scope first.
    dirset.popXMLNamespace(action);
    TagNode.Tag tag = action.getTag();
    if (tag != null && tag.info != null) {
      if (tag.info instanceof TagFileTagInfo) {
        // Tag file attribute types are resolved with an environment whose only working method is
        // getCPL.
        IAnalyzer.ILanguageEnvironment env = createDumpLanguageEnv();
        ((TagFileTagInfo)tag.info).initAttributeTypes(env, new JspLocator(_ast, _analyzer, null));
      }

      // Body rules are checked now, when all children are known; a tagdependent body switches the
      // scanner back to normal.
      String bodyContent = tag.info.getBodyContent();
      if (bodyContent != null) {
        if (bodyContent.equalsIgnoreCase("tagdependent")) {
          getScanner().setTagDependent(false, null);
        }
        else if (bodyContent.equalsIgnoreCase("empty")) {
          if (!isBodyEmpty(action)) {
            addDiagnostic("jsp.action.body-not-empty", tag.name,
                          null, Diagnostic.Severity.ERROR);
          }
        }
        else if (bodyContent.equalsIgnoreCase("scriptless")) {
          if (!isBodyScriptless(action)) {
            addDiagnostic("jsp.action.body-not-scriptless", tag.name,
                          null, Diagnostic.Severity.ERROR);
          }
        }
      }

      // jsp:directive.* actions are handled at their end, once their attributes and body are
      // complete.
      if (action.actionType == Action.ACTION_DIRECTIVE) { // jsp:directive.*
        if ("directive.page".equals(tag.info.getTagName())) {
          parsePageDirective(action);
        }
        else if ("directive.tag".equals(tag.info.getTagName())) {
          parseTagDirective(action);
        }
        else if ("directive.attribute".equals(tag.info.getTagName())) {
          parseAttributeDirective(action);
        }
        else if ("directive.variable".equals(tag.info.getTagName())) {
          parseVariableDirective(action);
        }
      }

      // Attribute values of every action with tag info are parsed only after its body is known.
      parseAttributeLanguages(action);

      if (action.getActionType() == Action.ACTION_ATTRIBUTE) { // jsp:attribute
        // A jsp:attribute becomes an attribute of its enclosing action while it is still on top of
        // the stack.
        createElementAttribute(action);
      }
    }

    action.setUnterminated(false);
    action.setLastToken(token);
    // The end token is set before popping; popNode gives the other nodes it closes fake last
    // tokens but leaves this one's.
    parseActionEnd(action, token.getStartingOffset());

    // The include runs after the action is popped: the IncludedFile node goes under the
    // jsp:directive.include action, while the include's frame sits above the action's parent
    // frame.
    if (action.actionType == Action.ACTION_DIRECTIVE &&
        "directive.include".equals(tag.info.getTagName()))
    {
      parseIncludeDirective(action);
    }
    //In an xml document, whitespace next to an EL expression is kept.
    if(isXMLDocument()){
      JspNode preNode=null;
      for(JspNode node= action.getFirstChild() ; node!=null ; node= node.getNextSibling()){
        if(node instanceof ELExpression){
          if(preNode!=null && preNode.getNodeType()==JspNode.TEMPLATE){
            if(((Template)preNode).ignored){
              ((Template)preNode).ignored = false;
            }
          }

          JspNode nextNode=node.getNextSibling();
          if(nextNode!=null && nextNode.getNodeType()==JspNode.TEMPLATE){
            if (((Template)nextNode).ignored){
              ((Template)nextNode).ignored = false;
            }
          }
        }
        preNode=node;
      }
    }
  }

  private void parseAttributeLanguages(Action action)
  {
    TagNode.Tag tag = action.getTag();
    // The JSP version that governs deferred syntax: the tag file's own version in a tag file,
    // otherwise the tag library's.
    boolean isJsp2Dot1 = false;
    if (dirset._isTagFile) {
        isJsp2Dot1 = dirset._isJsp2Dot1;
    }
    else if (tag.info.getTagLibraryEx() != null) {
        isJsp2Dot1 = tag.info.getTagLibraryEx().isJsp2Dot1();
    }
    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next)
    {
      // Skips attributes without a name or value and those that already carry a node.
      if (attr.name == null || attr.value == null || attr.node != null) continue;
      String name = attr.getName();
        ITagLibraryFeature.ITagAttrInfoEx attrInfo = tag.info.getAttributeEx(name);
        ILangNode node = null;
        // mustBeParsedAsEL decides whether the text is treated as EL at all.
        if (mustBeParsedAsEL(attr, attrInfo)) {
            node = parseELAttribute(action,attr.valueString,
                                    attr.value, 1, 1);
        }
        if (node != null) {
            if (attrInfo != null) {
                // The attribute type code picks the check: 0 is reported as a
                // deferredValue/deferredMethod conflict, 1 static, 2 dynamic, 3 deferred value, 4
                // deferred method, 5 dynamic or deferred.
                switch (attrInfo.getAttributeType()) {
                case 0:
                    addDiagnostic("jsp.directive.attribute.deferredValue-deferredMethod-conflict",
                                   attr.name, null, Diagnostic.Severity.ERROR);
                    break;
                case 1:
                    handleStaticAttribute(attr, attrInfo, node, isJsp2Dot1);
                    break;
                case 2:
                    handleDynamicAttribute(attr, attrInfo, node, isJsp2Dot1);
                    break;
                case 3:
                    handleDeferredValueAttribute(attr, attrInfo, node, isJsp2Dot1);
                    break;
                case 4:
                    handleDeferredMethodAttribute(attr, attrInfo, node, isJsp2Dot1);
                    break;
                case 5:
                    handleDynamicOrDeferredAttribute(attr, attrInfo, node, isJsp2Dot1);
                    break;
                default:
                    break;
                }
            }
            // otherwise the attribute is unknown and left to the dynamic attributes
            // at runtime; create the expression here
            else {
                // The tag does not declare this attribute. Dynamic or malformed EL is kept; in a
                // JSP 2.1 tag that accepts dynamic attributes, a deferred expression is kept as a
                // deferred value of type java.lang.Object.
                ELNode elNode = null;
                if (node != null && node.getAst() != null) {
                    elNode = (ELNode)node.getAst().getRoot();
                }
                if (elNode != null && (elNode.isDynamicExpression() ||
                                       elNode.hasSyntaxError())) {
                    attr.node = node;
                    attr.isELExpr = true;
                }
                if (tag.info.hasDynamicAttributes() &&
                    isJsp2Dot1 && !dirset._isDeferredSyntaxAllowedAsLiteral) {
                    if (elNode != null && elNode.isDeferredExpression()) {
                        attr.node = node;
                        attr.isELExpr = true;
                        attr.isDeferredValue = true;
                        attr.expectedTypeName = "java.lang.Object";
                    }
                }
            }
      }

      // only evaluate language if we don't have an expression value
        if (node == null && attrInfo != null) {
            // Without an EL node, the attribute's "language" property, if set, names a language
            // for the quoted value; an unterminated value has no closing quote to skip.
            String strLanguage = attrInfo.getPropertyEx("language");
            if (strLanguage != null) {
                attr.node = parseAttributeLanguage(action,strLanguage,
                                                   attr.value, 1, attr.isUnterminated ? 0 : 1);
            }
        }
    }
  }

  private IAnalyzer.ILanguageEnvironment createDumpLanguageEnv()
  {
    // Stub environment for initAttributeTypes: getCPL delegates to this parser's environment and
    // every other method throws UnsupportedOperationException.
    IAnalyzer.ILanguageEnvironment env = new IAnalyzer.ILanguageEnvironment() {
        public void addDependency(IFile file, boolean existenceOnly)
        {
          throw new UnsupportedOperationException();
        }

        public void createSourceFile(ILanguage language,
                                     String relPathName,
                                     String content)
          throws IllegalArgumentException
        {
          throw new UnsupportedOperationException();
        }

        public ClassLoader getClassLoader()
        {
          throw new UnsupportedOperationException();
        }

        public ICheckResult getLastCheckResult(IFile file, String className)
        {
          throw new UnsupportedOperationException();
        }

        public IFile getOutputDir()
        {
          throw new UnsupportedOperationException();
        }

        public ICompositeFileBuilder getSourceFileBuilder(ILanguage language,
                                                          String relPathName)
          throws IllegalArgumentException
        {
          throw new UnsupportedOperationException();
        }

        public ICPL getCPL() {
          return JspParser.this._env.getCPL();
        }

        public String getDetectedEncoding()
        {
          throw new UnsupportedOperationException();
        }

        public IFile getIFile()
        {
          throw new UnsupportedOperationException();
        }
      };

    return env;
  }

  private boolean mustBeParsedAsEL(TagNode.Attribute attr,
                                   ITagLibraryFeature.ITagAttrInfoEx attrInfo)
  {
    // Rules checked in order: with EL ignored, or for an element-form value, the text is never EL.
    if (dirset.isELIgnored()) return false;
    if (attr.isElement) return false;
    // Deferred syntax in a page below JSP 2.1 is parsed only for attributes declared deferred; the
    // EL parse then reports it.
    if (attr.containsDeferredSyntax() && (!dirset.isJsp2Dot1())) {
        // if attrInfo doesn't know, we will cough up a syntax error when we
        // parse the el expression
        if (attrInfo != null
                && (attrInfo.isDeferredValue()
                    || attrInfo.isDeferredMethod())) {
            return true;
        }
        return false;
    }
    // static and dynamic attributes without EL are plain text
    if (attr.containsEL() || attrInfo == null
                || (attrInfo.getAttributeType() != 1
                    && attrInfo.getAttributeType() != 2)) {
      // Otherwise the text is EL when it contains EL, when the attribute is unknown, or when its
      // type is neither static (1) nor dynamic (2). Example: "abc" on a static attribute stays
      // text, while "abc" on a deferred-value attribute is parsed.
      return true;
    }
    return false;
  }

  private void handleStaticAttribute(TagNode.Attribute attr,
                                     ITagLibraryFeature.ITagAttrInfoEx attrInfo,
                                     ILangNode node,
                                     boolean isJsp2Dot1)
  {
    // A static attribute may hold no ${} expression, and in JSP 2.1 no #{} one unless deferred
    // syntax is a literal; the node is never stored, so the value stays text.
    ELNode elNode = (ELNode)node.getAst().getRoot();
    if(elNode.isDynamicExpression() || (isJsp2Dot1
                                        && elNode.isDeferredExpression()
                                        && !dirset._isDeferredSyntaxAllowedAsLiteral)) {
      addDiagnostic("jsp.action.attr.static.illegal-expr",attr.name,
                    null, Diagnostic.Severity.ERROR);
    }
  }
  private void handleDynamicAttribute(TagNode.Attribute attr,
                                      ITagLibraryFeature.ITagAttrInfoEx attrInfo,
                                      ILangNode node,
                                      boolean isJsp2Dot1)
  {
    ELNode elNode = (ELNode)node.getAst().getRoot();
    // Deferred syntax in a dynamic attribute is an error in JSP 2.1 without the literal setting
    // and is otherwise left as text; only dynamic or malformed EL is stored.
    if (elNode.isDeferredExpression()) {
      if(isJsp2Dot1 && !dirset._isDeferredSyntaxAllowedAsLiteral) {
        addDiagnostic("jsp.action.attr.dynamic.illegal-deferred-expr", attr.name,
                      null, Diagnostic.Severity.ERROR);
      }
    }
    else if (elNode.isDynamicExpression() || elNode.hasSyntaxError()) {
      attr.node = node;
      attr.isELExpr = true;
    }
  }

  private void handleDeferredValueAttribute(TagNode.Attribute attr,
                                            ITagLibraryFeature.ITagAttrInfoEx attrInfo,
                                            ILangNode node,
                                            boolean isJsp2Dot1)
  {
    ELNode elNode = (ELNode)node.getAst().getRoot();
    // ${} is illegal for a deferred value; anything else is stored with the attribute's expected
    // type.
    if (elNode.isDynamicExpression()) {
      addDiagnostic("jsp.action.attr.deferred.illegal-dynamic-expr", attr.name,
                    null, Diagnostic.Severity.ERROR);
    }
    else {
      attr.node = node;
      attr.isELExpr = true;
      attr.isDeferredValue = attrInfo.isDeferredValue();
      attr.expectedTypeName = attrInfo.getExpectedTypeName();
    }
  }
  private void handleDeferredMethodAttribute(TagNode.Attribute attr,
                                             ITagLibraryFeature.ITagAttrInfoEx attrInfo,
                                             ILangNode node,
                                             boolean isJsp2Dot1)
  {
    boolean isValidDeferredMethod = false;
    ELNode elNode = (ELNode)node.getAst().getRoot();
    if (elNode.isDynamicExpression()) {
      addDiagnostic("jsp.action.attr.deferred.illegal-dynamic-expr", attr.name,
                    null, Diagnostic.Severity.ERROR);
    }
    else if (elNode.isLiteralExpression()) {
      // we can partially check deferred literal expressions by analyzing
      // the expected return type
      try {
        // A literal is checked by coercing its text to the expected return type, e.g. "5" to
        // "int"; a class that cannot be loaded and a failed coercion get separate errors.
        coerceExpressionToType(attrInfo.getExpectedReturnType(),
                               attr.valueString, getCPL().getClassLoader());
        isValidDeferredMethod = true;
      }
      catch (ClassNotFoundException e) {
        addDiagnostic("jsp.action.attr.deferred.method.expected-return-class-not-found",
                      attr.name,
                      new Object[] {attrInfo.getExpectedReturnType()},
                      Diagnostic.Severity.ERROR);
      }
      catch (Exception e) {
        addDiagnostic("jsp.action.attr.deferred.method.literal-not-coerce-to-type",
                      attr.name,
                      new Object[] {attr.valueString, attrInfo.getExpectedReturnType()},
                      Diagnostic.Severity.ERROR);
      }
    }
    else {
      isValidDeferredMethod = true;
    }

    // Only a valid expression is stored, along with the method signature and expected types from
    // the attribute info.
    if (isValidDeferredMethod) {
      attr.node = node;
      attr.isELExpr = true;
      attr.isDeferredMethod = attrInfo.isDeferredMethod();
      attr.methodSignature = attrInfo.getMethodSignature();
      attr.expectedReturnType = attrInfo.getExpectedReturnType();
      attr.expectedParamTypes = attrInfo.getExpectedParamTypes();
    }
  }

  private void handleDynamicOrDeferredAttribute(TagNode.Attribute attr,
                                                ITagLibraryFeature.ITagAttrInfoEx attrInfo,
                                                ILangNode node,
                                                boolean isJsp2Dot1)
  {
    ELNode elNode = (ELNode)node.getAst().getRoot();
    // A deferred expression goes to whichever deferred kind the attribute declares; anything else
    // is handled as dynamic.
    if (elNode.isDeferredExpression() && attrInfo.isDeferredValue()) {
      handleDeferredValueAttribute(attr, attrInfo, node, isJsp2Dot1);
    }
    else if (elNode.isDeferredExpression() && attrInfo.isDeferredMethod()) {
      handleDeferredMethodAttribute(attr, attrInfo, node, isJsp2Dot1);
    }
    else {
      handleDynamicAttribute(attr, attrInfo, node, isJsp2Dot1);
    }
  }

  private void coerceExpressionToType(String type, String expression,
                                      ClassLoader loader)
    throws ClassNotFoundException
  {
    // Resolves the expected type name to a Class. Example: "int[][]" counts two brackets, is cut
    // to "int", maps to int.class and becomes a two-dimensional array class.
    Class clazz = null;
    int arrayStart = type.indexOf('[');
    int dims = 0;
    // A name that starts with "[" is not treated as an array here.
    if (arrayStart > 0) {
      for (int i = 0; i < type.length(); i++) {
        if (type.charAt(i) == '[') dims += 1;
      }

      type = type.substring(0, arrayStart);
    }

    if ("boolean".equals(type)) {
      clazz = Boolean.TYPE;
    }
    else if ("char".equals(type)) {
      clazz = Character.TYPE;
    }
    else if ("byte".equals(type)) {
      clazz = Byte.TYPE;
    }
    else if ("short".equals(type)) {
      clazz = Short.TYPE;
    }
    else if ("int".equals(type)) {
      clazz = Integer.TYPE;
    }
    else if ("long".equals(type)) {
      clazz = Long.TYPE;
    }
    else if ("float".equals(type)) {
      clazz = Float.TYPE;
    }
    else if ("double".equals(type)) {
      clazz = Double.TYPE;
    }
    else if (type.indexOf('[') < 0) {
      // Any other name loads through the given loader and may throw ClassNotFoundException.
      clazz = loader.loadClass(type);
    }

    // Array.newInstance with one length per dimension yields the array class; the lengths are
    // zero, so no elements are allocated.
    if (dims == 1) {
      clazz = Array.newInstance(clazz, 1).getClass();
    }
    else if (dims > 1) {
      clazz = Array.newInstance(clazz, new int[dims]).getClass();
    }

    // Throws when the text cannot be coerced; handleDeferredMethodAttribute turns that into a
    // diagnostic.
    ELFactory.getInstance().createExpressionFactory().
      coerceToType(expression, clazz);
  }

  private void parseActionEnd(IToken token) throws IOException
  {
    // Skips "</" and ">": for "</c:out>" the tag language sees "c:out".
    TagNode.Tag endTag = parseNestedTag(token, 2, 1);
    Action action = findMatch(getQualifiedName(endTag.nameString), token.getStartingOffset());
    // An end tag with no open start tag is reported and kept as plain template text.
    if (action == null) {
      addDiagnostic("jsp.action.end.unmatched", endTag.name, null, Diagnostic.Severity.ERROR);
      Template template = new Template(getIncludeInfo());
      template.setToken(token);
      addChild(template, true);
    }
    else {
      // Records which file the end tag came from before closing.
      action.setEndIncludeInfo(getIncludeInfo());
      parseActionEnd(token, action);
    }
  }

  /**
   * Upper bound on the number of nodes findMatch visits.
   */
  private static int MAX_BACK=4096;

  /**
   * walk up from the top of the parse tree looking for the start tag that
   * matches an end tag, at most MAX_BACK levels.  the unmatched actions
   * passed on the way are closed.
   */
  private Action findMatch(IQualifiedName name, int offset)
  {
      int cBack=0;
    // Walks parents from the top; names compare as qualified names, so prefix and local name must
    // both match.
    for (JspNode node = getTopJspNode(); node != null; node = (JspNode)node.getParent()) {
            cBack++;
            // Past the limit the search gives up and the end tag counts as unmatched.
            if(cBack>MAX_BACK){
                LOGGER.log(Level.WARNING, "We cannot back track more!!, now till"+MAX_BACK);
                break;
            }
      if (node.getNodeType() == JspNode.ACTION) {
        Action action = (Action)node;
        TagNode.Tag tag = action.getTag();
        if (getQualifiedName(tag.nameString).equals(name)) {
          // Each action between the top and the match is closed as unmatched, top first; each
          // close pops that action, which the assert depends on.
          JspNode unmatched = getTopJspNode();
          while (unmatched != node) {
            if (unmatched.getNodeType() == JspNode.ACTION) {
              assert unmatched==getTopJspNode();
              unmatchedActionStart((Action)unmatched, offset);
            }
            unmatched = (JspNode)unmatched.getParent();
          }
          return action;
        }
      }
    }
    return null;
  }

  private void unmatchedActionStart(Action action, int offset)
  {
    // The error goes on the start tag's name; the action stays marked unterminated and gets a
    // zero-length fake last token at the closing offset.
    addDiagnostic(action, "jsp.action.start.unmatched", null, Diagnostic.Severity.ERROR);
    parseActionEnd(action, offset);
    //last token for the unmatched stuff.
    action.setLastToken(new IStructureAstNode.FakeToken(offset));
  }

  private void unmatchedCDataStart(CDATA cdata, int offset)
  {
    // Same handling as an unmatched action: the error sits on the CDATA's first token and it ends
    // at the offset with a fake token.
    addDiagnostic("jsp.cdata.start.unmatched", cdata.getFirstToken(), null,
                   Diagnostic.Severity.ERROR);
    parseCDataEnd(cdata, null, offset);
    cdata.setLastToken(new IStructureAstNode.FakeToken(offset));
    assert cdata.isUnterminated();
  }

  private void createElementAttribute(Action action)
  {
    // Called while the jsp:attribute is still on top, so its parent in the tree is the action that
    // receives the attribute.
    JspNode parent = findCurrentParent();
    if (parent == null || parent.getNodeType() != JspNode.ACTION) return;
    TagNode.Tag parentTag = ((Action)parent).getTag();
    if (parentTag == null) return;

    TagNode.Tag tag = action.getTag();
    if (tag == null) return;
    // Without tag info for the enclosing action nothing is added.
    ITagLibraryFeature.ITagInfoEx tagInfo =
      getTagInfo(getQualifiedName(parentTag.nameString), null);
    if (tagInfo == null) return;

    boolean trimValue = true;
    boolean canBeRequestTime = false;
    boolean useQNameAsName = false;
    boolean isOmitEnable = false;
    boolean isOmitLiteral = false;
    IToken omitValue = null;
    IToken attrName = null;
    ITagLibraryFeature.ITagAttrInfoEx attrInfo = null;
    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next)
    {
      if (attr.name == null) continue;
      String name = attr.getName();
      if ("name".equals(name)) {
        // The name may be qualified; only its local part is looked up in the tag info.
        IQualifiedName value = getQualifiedName(attr.getValue());
        attrInfo = tagInfo.getAttributeEx(value.getName());
        attrName = attr.value;
        if (attrInfo != null) {
          // A name the tag does not declare is treated as allowing request-time values.
          canBeRequestTime = attrInfo.canBeRequestTime();
        }
        else {
          canBeRequestTime = true;
        }
        // Outside jsp:element the name must not repeat an attribute already on the start tag, and
        // a prefix must equal the enclosing tag's prefix unless the tag accepts dynamic
        // attributes.
        if(((Action)parent).actionType!=Action.ACTION_ELEMENT){ // not jsp:element
          for (TagNode.Attribute attrParent = parentTag.attrs;
                         attrParent != null; attrParent = attrParent.next) {
            if (attrParent.name == null) continue;
            if (attrParent.getName().equals(value.getName())) {
                addDiagnostic("jsp.action.attr.duplicate",
                 attr.name, new Object[]{attr.getValue()}, Diagnostic.Severity.ERROR);
                return;
            }
          }
          if (value.getQualifier() != null &&
              !value.getQualifier().equals(getQualifiedName(parentTag.nameString).getQualifier()) &&
              !tagInfo.hasDynamicAttributes())
          {
              addDiagnostic("jsp.action.attr.prefix-mismatch", attr.name, null, Diagnostic.Severity.ERROR);
              return;
          }
        }
        else{
          //inside jsp:element, the qualified name is used as the name;
          useQNameAsName = true;
        }
      }
      else if ("trim".equals(name)) {
        // Boolean.valueOf: anything but "true", in any case, turns trimming off.
        trimValue = Boolean.valueOf(attr.getValue()).booleanValue();
      }
      else if ("omit".equals(name)) {
        isOmitEnable = true;
        omitValue = attr.value;
        // A literal omit must be exactly "true" or "false" after trimming; an expression value is
        // not checked here.
        if (!attr.isELExpr && !attr.isExpr) {
          String value = attr.valueString.trim();
          if (!"true".equals(value) && !"false".equals(value)) {
            addDiagnostic("jsp.action.jsp.attribute.property-not-boolean",
                          attr.name, new Object[]{attr.getValue()},
                          Diagnostic.Severity.ERROR);
            return;
          }
          isOmitLiteral = true;
        }
      }
    }
    // Without a name attribute nothing is added.
    if (attrName == null) return;
    if (action.getFirstChild() != null) {
      // A body of only template text gives a static value taken from the first child's first
      // token.
      if (isTemplateBody(action)) {
        IToken value = action.getFirstChild().getFirstToken();
        createElementAttribute(parentTag, action, attrName, value,
                               false, trimValue, useQNameAsName,
                               isOmitEnable, isOmitLiteral, omitValue);
      }
      else {
        // Any other body is a request-time value, which the attribute must allow, and a fragment
        // attribute may not contain scripting elements.
        if (!canBeRequestTime) {
          addDiagnostic("jsp.action.attr.no-request-time",
                        attrName, null, Diagnostic.Severity.ERROR);
          return;
        }

        if (attrInfo != null && attrInfo.isFragment() &&
            containsScriptingBody(action))
        {
          addDiagnostic("jsp.action.attr.no-script-body",
                        attrName, null, Diagnostic.Severity.ERROR);
          return;
        }

        createElementAttribute(parentTag, action, attrName, null,
                               true, trimValue, useQNameAsName,
                               isOmitEnable, isOmitLiteral, omitValue);
        trimElementAttribute(action, trimValue);
      }
    }
    else {
      // An empty jsp:attribute yields a request-time attribute whose value string is "".
      TagNode.Attribute attr = createElementAttribute(parentTag, action, attrName, null,
                                                      true, trimValue, useQNameAsName,
                                                      isOmitEnable, isOmitLiteral, omitValue);
      attr.valueString = "";
    }
  }

  private TagNode.Attribute createElementAttribute(TagNode.Tag parentTag,
                                                   Action action,
                                                   IToken name,
                                                   IToken value,
                                                   boolean rtexpr,
                                                   boolean trim,
                                                   boolean useQNameAsName,
                                                   boolean isOmitEnable,
                                                   boolean isOmitLiteral,
                                                   IToken omitValue)
  {
    // The parent's tag builds the attribute; the name is then cut to its local part unless it
    // comes from jsp:element, and dirset maps the attribute to its jsp:attribute action.
    TagNode.Attribute attr = parentTag.addElementAttribute(name, value,
                                                           rtexpr, trim, isXMLDocument(),
                                                           isOmitEnable,
                                                           isOmitLiteral, omitValue);

    if (!useQNameAsName)
      attr.nameString = getQualifiedName(attr.nameString).getName();
    dirset.getElementAttributes().put(attr, action);
    return attr;
  }

  public static IQualifiedName getQualifiedName(String fqname)
  {
    // Splits at the first colon. Example: "c:out" gives qualifier "c" and name "out"; "out" gives
    // a null qualifier.
    int ichColon = fqname.indexOf(":");
    if (ichColon < 0) {
      return new JspQualifiedName(null, fqname);
    }
    else {
      return new JspQualifiedName(fqname.substring(0, ichColon), fqname.substring(ichColon + 1));
    }
  }

  private void trimElementAttribute(Action action, boolean trim)
  {
    // Only the first and last children are checked; with one child, that child is checked twice.
    if (!trim) return;

    JspNode child = action.getFirstChild();
    if (child == null) return;

    if (child.getNodeType() == JspNode.TEMPLATE &&
        isWhitespace((Template)child))
    {
      ((Template)child).ignored = true;
    }

    child = action.getLastChild();
    if (child.getNodeType() == JspNode.TEMPLATE &&
        isWhitespace((Template)child))
    {
      ((Template)child).ignored = true;
    }
  }

  private JspNode findCurrentParent()
  {
    // The parent of the top node, or null when the page is on top.
    return (JspNode)getTopJspNode().getParent();
  }

  private boolean isTemplateBody(JspNode node)
  {
    // True for an empty body as well; createElementAttribute checks for a first child before
    // asking.
    Iterator it = node.getChildren().iterator();
    while (it.hasNext()) {
      JspNode child = (JspNode)it.next();
      if (child.getNodeType() != JspNode.TEMPLATE) return false;
    }
    return true;
  }

  private boolean containsScriptingBody(JspNode node)
  {
    // Direct children only, and only the <% %> forms; jsp:scriptlet and similar actions are not
    // counted.
    Iterator it = node.getChildren().iterator();
    while (it.hasNext()) {
      JspNode child = (JspNode)it.next();
      int type = child.getNodeType();
      // scripting elements
      if (type == JspNode.SCRIPTLET ||
          type == JspNode.DECLARATION ||
          type == JspNode.EXPRESSION)
      {
        return true;
      }
    }
    return false;
  }


  public ITagLibraryFeature.ITagLibInfoEx getTagLibraryFromPrefix(String strPrefix, IToken start)
  {
    // The innermost xmlns binding comes first. In a JSP document a non-empty prefix with no
    // binding is recorded as undeclared when a token is given.
    LinkedList<String> list = dirset._jspXMLTagLibs.get(strPrefix);
    String uri =null;
    if(list != null && !list.isEmpty())
    {
        uri = list.getFirst();
    }
    if(strPrefix!=null && strPrefix.length()!=0 && uri == null && isXMLDocument()){
      if(start!=null){
        JspScanner.ActionPrefixDiagnostic diagnostic = new JspScanner.ActionPrefixDiagnostic(getTokenStream(),start.getStartingOffset(), start.getStartingOffset()+strPrefix.length(),strPrefix);
        saveUndeclaredActionPrefixDiagnostic(strPrefix,diagnostic);
      }
    }
    // A bound URI wins; otherwise only a non-XML root page falls back to taglib directives, and
    // that test reads dirset's root-file flag rather than the scanner's.
    if(uri != null)
    {
        return getTagLibInfo(uri,strPrefix , 2, start, start);
    }
    //if not found, goto the original namespace_variable.
    if(!dirset.isXMLDocument())
       return (ITagLibraryFeature.ITagLibInfoEx)dirset._jspTagLibs.get(strPrefix);
    else return null;
  }

  private ITagLibraryFeature.ITagInfoEx getTagInfo(IQualifiedName name, IToken token)
  {
    String strPrefix = name.getQualifier();
    // In a JSP document an unprefixed name belongs to the default namespace "" unless the CPL is
    // backward compatible.
    if (strPrefix == null && dirset.isXMLDocument() && !JspLanguageX.isBackwardCompatible(getCPL())) {
      strPrefix = "";
    }

    ITagLibraryFeature.ITagLibInfoEx libInfo = getTagLibraryFromPrefix(strPrefix, token);
    ITagLibraryFeature.ITagInfoEx tagInfo = null;
    if (libInfo != null) {
      tagInfo = libInfo.getTagEx(name.getName());
      // A known library without the tag is reported only when a token is given to place the error.
      if (tagInfo == null && token != null) {
        addDiagnostic("jsp.action.tag.unknown", token, null, Diagnostic.Severity.ERROR);
      }
    }

    return tagInfo;
  }


  private void parseDirective(IToken token, Directive dir) throws IOException
  {
    // Skips "<%@" and "%>".
    parseNestedTag(dir, 3, 2);

    TagNode.Tag tag = dir.getTag();
    // A directive with no name gives no tag.
    if (tag == null) {
      addDiagnostic("jsp.directive.empty", token, null, Diagnostic.Severity.ERROR);
      return;
    }

    String name = dir.getTag().nameString;
    if (name.equals("page")) {
      parsePageDirective(dir);
    }
    else if (name.equals("taglib")) {
      parseTagLibDirective(dir);
    }
    else if (name.equals("include")) {
      parseIncludeDirective(dir);
    }
    else if (name.equals("tag")) {
      parseTagDirective(dir);
    }
    else if (name.equals("attribute")) {
      parseAttributeDirective(dir);
    }
    else if (name.equals("variable")) {
      parseVariableDirective(dir);
    }
    else {
      addDiagnostic("jsp.directive.unknown", tag.name, null, Diagnostic.Severity.ERROR);
    }

    // The directive then takes its tag info from the library registered under "", which jspParse
    // adds first; addTagLibrary keeps the first library per prefix.
    ITagLibraryFeature.ITagLibInfoEx taglib =
      (ITagLibraryFeature.ITagLibInfoEx)dirset._jspTagLibs.get("");

    if (taglib != null) {
      tag.info = taglib.getTagEx(name);
    }
  }

  private void parseDeclaration(IToken token, Declaration decl)
  {
    // The error is added but the declaration is still parsed.
    if (dirset.isScriptingInvalid()) {
      addDiagnostic("jsp.config.scripting-invalid",
                    token, null, Diagnostic.Severity.ERROR);
    }

    // Skips "<%!" and "%>"; an unterminated token has no closing "%>" to skip.
    decl.node =
      parseNestedScript(getTokenStream(), token,
                        3,
                        getScanner().isUnterminated() ? 0 : 2,
                        s_scriptletTransducer, true);
  }

  private void parseExpression(IToken token, Expression expr)
  {
    if (dirset.isScriptingInvalid()) {
      addDiagnostic("jsp.config.scripting-invalid",
                    token, null, Diagnostic.Severity.ERROR);
    }

    // Skips "<%=" and "%>", with the same unterminated rule.
    expr.node =
      parseNestedScript(getTokenStream(), token,
                        3,
                        getScanner().isUnterminated() ? 0 : 2,
                        s_scriptletTransducer, true);
  }

  private void parseTemplateEL(IToken token, ELExpression expr)
  {
    // The whole token is EL; its function calls are checked below.
    ILangNode node = parseNestedLanguage(getELLanguage(), token, 0, 0);

      ELNode expression = (ELNode)node.getAst().getRoot();
    if (expression != null) {
        Set<ELFunction> functions = expression.getFunctions();
      addEL21Functions(expression,functions,token);
    }

    expr.node = node;
  }

  private void parseScriptlet(IToken token, Scriptlet scriptlet)
  {
    if (dirset.isScriptingInvalid()) {
      addDiagnostic("jsp.config.scripting-invalid",
                    token, null, Diagnostic.Severity.ERROR);
    }

    // Skips "<%" and "%>", with the same unterminated rule.
    scriptlet.node =
      parseNestedScript(getTokenStream(), token,
                        2,
                        getScanner().isUnterminated() ? 0 : 2,
                        s_scriptletTransducer, true);
  }

  protected JspTemplateContext createTemplateContext(ILanguage lang)
  {
    return new JspTemplateContext(this, lang);
  }

  private void parseTemplate(IToken token, Template template)
  {
    // The template language and context are created at the first template and then reused.
    if (templateContext == null) {
      createTemplateLanguage();
      templateContext = createTemplateContext(templateLang);
    }

    IIncludeInfo include = getIncludeInfo();
    if (templateLang == null) {
      template.node = null;
    }
    else {
      // The whole token goes to the template language; JSP documents use s_xmlTransducer, other
      // pages the transducer the constructor chose.
      IAnalyzer.ILanguageParseEnvironment.NestedRegion nestedReg =
        _env.setNestedRegion(templateLang, token, getTokenStream(),
                                     0, token.getSize(),
                                     isXMLDocument() ? s_xmlTransducer : s_defaultTemplateTransducer,
                                     templateContext);
      template.node = createLangNode(nestedReg._ast, include);
    }
    // the template becomes a structure child when it has no language node
    // or when its language produced a root.
    if ((template.node == null) ||
        (template.node.getAst().getRoot() != null))
    {
      addStructureChild(template);
    }
  }

  /**
   * parse the page directive
   */
  private void parsePageDirective (TagElement dir)
  {
    TagNode.Tag tag = dir.getTag();
    // A page directive is an error in a tag file, and none of its attributes are read.
    if(dirset.isTagFile()){
      addDiagnostic("jsp.directive.page.illegal",
                    dir.getTag().name,null, Diagnostic.Severity.ERROR);
      return;
    }
    // pageAttrs catches repeats inside one directive, while dirset.attrs remembers names across
    // directives. Example: session="true" then session="false" in one directive reports the second
    // and skips it; across two directives the handler reports only a differing value.
    Set pageAttrs = new ArraySet<String>();
    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next)
    {
      if (attr.name == null) continue;
      String name = attr.getName();
      String value = attr.getValue();

      // import is exempt from these checks, so it may repeat.
      boolean attrSeen = false;
      if (!name.equals("import")) {
        attrSeen = dirset.attrs.keySet().contains(name);
        if (pageAttrs.contains(name)) {
          //This attribute is repeated within the same directive;
          addRepeatedPageAttributeError(attr);
          continue;
        }

        pageAttrs.add(name);
        dirset.attrs.put(name, value);
      }

      if (attr.value == null) {
        addDiagnostic("jsp.directive.attr.null-value", attr.name,
                      new Object[] { name }, Diagnostic.Severity.ERROR);
      }
      else if (name.equals("language"))
        parsePageLanguageDirective(value, attr, attrSeen);
      else if (name.equals("extends"))
        parsePageExtendsDirective(value, attr, dir, attrSeen);
      else if (name.equals("import"))
        parsePageImportDirective(value, attr, dir);
      else if (name.equals("session"))
        parsePageSessionDirective(value, attr, attrSeen);
      else if (name.equals("buffer"))
        parsePageBufferDirective(value, attr, attrSeen);
      else if (name.equals("autoFlush"))
        parsePageAutoFlushDirective(value, attr,attrSeen);
      else if (name.equals("isThreadSafe"))
        parsePageIsThreadSafeDirective(value, attr, attrSeen);
      else if (name.equals("info"))
        parsePageInfoDirective(value, attr, attrSeen);
      else if (name.equals("isErrorPage"))
        parsePageIsErrorPageDirective(value, attr, attrSeen);
      else if (name.equals("errorPage")) {
        parsePageErrorPageDirective(value, attr, attrSeen);
        dirset.errorPageAttr = attr;
      }
      else if (name.equals("contentType")){
        parsePageContentTypeDirective(value, attr, attrSeen);
      }
      else if (name.equals("pageEncoding")){
        parsePageEncodingDirective(value,attr, attrSeen);
      }
      else if (name.equals("isELIgnored"))
        parsePageIsELIgnoredDirective(value, attr, attrSeen);
      else if (name.equals("deferredSyntaxAllowedAsLiteral"))
        parsePageDeferredSyntaxAllowedAsLiteral(value, attr, attrSeen);
      else if (name.equals("trimDirectiveWhitespaces"))
        parsePageTrimDirectiveWhitespaces(value, attr, attrSeen);
      else if(!(isXMLDocument() && name.equals("xmlns")) && !name.startsWith("xmlns:")){
        // xmlns attributes are allowed; any other name is unknown.
        addDiagnostic("jsp.directive.attr.unknown", attr.name,
                      new Object[]{ name }, Diagnostic.Severity.ERROR);
      }
    }
    // check for self-reference
    if (dirset.isErrorPage &&
        dirset.errorPage != null &&
        getFile().equals(getIFileForPath(dirset.errorPage)))
    {
      addDiagnostic("jsp.directive.page.attr.error-page-self-reference",
                    dirset.errorPageAttr.name,
                    new Object[]{dirset.errorPageAttr.getName()},
                    Diagnostic.Severity.ERROR);
    }
  }

  private void parsePageLanguageDirective(String value,
                                          TagNode.Attribute attr,
                                          boolean attrSeen)
  {
    if (attrSeen && !dirset.language.equals(value)) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    // Once the nested script language exists, created by a scripting element, extends or import,
    // only "java" is accepted.
    if (dirset.nestedLang != null && !"java".equals(value)) {
      addDiagnostic("jsp.directive.page.language.too-late",
                    attr.value, null, Diagnostic.Severity.ERROR);
      return;
    }

    String prevValue = dirset.language;
    dirset.language = value;
    createScriptLanguage();
    // An unknown language restores the old name; scriptLang stays null until _parse creates it
    // again from that name.
    if (scriptLang == null) {
      // revert to the previous language
      dirset.language = prevValue;

      addDiagnostic("jsp.directive.page.language.unknown",
                    attr.value, new Object[] { value },
                    Diagnostic.Severity.ERROR);
    }
  }

  private void parsePageExtendsDirective(String value,
                                         TagNode.Attribute attr,
                                         TagElement dir,
                                         boolean attrSeen)
  {
    if (attrSeen && !dirset.extendzName.equals(value)) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.extendzName = value;
    // The class name is parsed in the directive's own token stream without its quotes; the token
    // stream and include info are kept for getExtends.
    JspLangNode parsedNode = parseNestedScript(dir.getTagTokenStream(),
                        attr.value,
                        1,
                        attr.isUnterminated ? 0 : 1,
                        null, false);
    dirset.extendz = parsedNode.getAst().getTokenStream();
    dirset.extendsInclude = parsedNode.getIncludeInfo();
  }

  private void parsePageImportDirective(String value, TagNode.Attribute attr, TagElement dir)
  {
    // don't check if the name is repeated.  we allow multiple
    // import declarations.
    ILangNode parsedNode = parseNestedScript(dir.getTagTokenStream(), attr.value,
                        1, attr.isUnterminated ? 0 : 1,
                        JspLanguageX.isBackwardCompatible(getCPL()) ?
                        s_backCompatPageImportTransducer : s_pageImportTransducer, false);
    // Each import keeps its token stream and include info at the same index in two lists, which
    // getImports pairs up.
    dirset.imports.add(parsedNode.getTokenStream());
    dirset.importsIncludes.add(parsedNode.getIncludeInfo());
  }

  private void parsePageSessionDirective(String value,
                                         TagNode.Attribute attr,
                                         boolean attrSeen)
  {
    // An invalid boolean is reported and the current value kept.
    boolean session = parseBoolean(value, attr.value, dirset.session);
    if (attrSeen && dirset.session != session) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.session = session;
  }

  private void parsePageBufferDirective(String value,
                                        TagNode.Attribute attr,
                                        boolean attrSeen)
  {
    // Buffer syntax is relaxed below JSP 2.1 or when the CPL is backward compatible;
    // ConfigurationParser reports format errors through PageDirectiveErrorHandler.
    boolean isCompatible = (!dirset._isJsp2Dot1) || JspLanguageX.isBackwardCompatible(getCPL());
    int bufferSize = configParser.parseBuffer(attr.value,value,dirset.autoFlush,isCompatible);
    if (attrSeen && dirset.bufferSize != bufferSize) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.bufferSize = bufferSize;
  }

  private void parsePageAutoFlushDirective(String value,
                                           TagNode.Attribute attr,
                                           boolean attrSeen)
  {
    boolean autoFlush = parseBoolean(value, attr.value, dirset.session);
    if (attrSeen && dirset.autoFlush != autoFlush) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.autoFlush = autoFlush;

    // autoFlush="false" with a zero-size buffer is an error.
    if (!dirset.autoFlush && dirset.bufferSize == 0) {
      addDiagnostic("jsp.directive.page.autoFlush-buffer-zero-length",
                    attr.value, null, Diagnostic.Severity.ERROR);
    }
  }

  private void parsePageIsThreadSafeDirective(String value, TagNode.Attribute attr, boolean attrSeen)
  {
    boolean isThreadSafe = parseBoolean(value, attr.value, dirset.session);
    if (attrSeen && dirset.isThreadSafe != isThreadSafe) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.isThreadSafe = isThreadSafe;
  }

  private void parsePageInfoDirective(String value, TagNode.Attribute attr, boolean attrSeen)
  {
    if (attrSeen && !dirset.info.equals(value)) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.info = value;
  }

  private void parsePageIsErrorPageDirective(String value, TagNode.Attribute attr, boolean attrSeen)
  {
    boolean isErrorPage = parseBoolean(value, attr.value, dirset.session);
    if (attrSeen && dirset.isErrorPage != isErrorPage) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.isErrorPage = isErrorPage;
  }

  private void parsePageErrorPageDirective(String value, TagNode.Attribute attr, boolean attrSeen)
  {
    if (attrSeen && !dirset.errorPage.equals(value)) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.errorPage = value;
  }

  private void parsePageContentTypeDirective(String value, TagNode.Attribute attr, boolean attrSeen)
  {
    if (attrSeen && !dirset.contentType.equals(value)) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset.contentType = value;

    // A charset in the content type counts as the page naming its encoding, which matters for
    // pageEncoding at end of input.
    String charsetEncoding = configParser.parseContentType(attr.name,value);
    if(null!=charsetEncoding)
      _isPageSpecfiyEncoding=true;

    // The template language is rebuilt only when a template context already exists; before the
    // first template, parseTemplate creates it lazily with the new content type.
    if (templateContext != null) createTemplateLanguage();
  }

  private void parsePageEncodingDirective(String value, TagNode.Attribute attr,
                                          boolean attrSeen)
  {
    // only checked for the root file
    if (scannerframes.size() > 1) return;

    // Runs only for the root file. Only the first mismatch is reported, checked against the
    // configured, then the detected, then the prolog encoding; in every case the page now counts
    // as naming its encoding.
    if(attrSeen && !attr.getName().equals("pageEncoding"))
      addRepeatedPageAttributeError(attr);
    else if(null!=_configSetPageEncoding && !EncodingHelper.isEncodingMatches(_configSetPageEncoding,value))
      addDiagnostic("jsp.directive.page.encoding.different",attr.name,null, Diagnostic.Severity.ERROR);
    else if(null!=_detectedEncoding && !EncodingHelper.isEncodingMatches(_detectedEncoding, value))
      addDiagnostic("jsp.directive.page.encoding.detected.different",attr.name,null, Diagnostic.Severity.ERROR);
    else if(null!=_xmlPrologEncoding  && !EncodingHelper.isEncodingMatches(_xmlPrologEncoding,value))
      addDiagnostic("jsp.directive.page.encoding.prologdifferent",attr.name,null, Diagnostic.Severity.ERROR);
    _isPageSpecfiyEncoding=true;
  }

  private void parsePageIsELIgnoredDirective(String value, TagNode.Attribute attr, boolean attrSeen)
  {
    boolean isELIgnored = parseBoolean(value, attr.value, false);
    if (attrSeen && dirset._isELIgnored != isELIgnored) {
      addRepeatedPageAttributeError(attr);
      return;
    }

    dirset._isELIgnored = isELIgnored;
    // The scanner is told at once, so the page's later tokens follow the new setting.
    getScanner().setELIgnored(dirset._isELIgnored);
  }

  private void parsePageDeferredSyntaxAllowedAsLiteral(String value, TagNode.Attribute attr, boolean attrSeen)
  {
    boolean deferredSyntaxAllowedAsLiteral = parseBoolean(value, attr.value, false);

    // Below JSP 2.1 the attribute is an error and its value is ignored.
    if(!dirset._isJsp2Dot1){
      addDiagnostic("jsp.directive.attr.invalid-Jsp-Version", attr.name,
                    new Object[]{attr.getName()}, Diagnostic.Severity.ERROR);
    }
    else{
      if (attrSeen && dirset.isDeferredSyntaxAllowedAsLiteral() != deferredSyntaxAllowedAsLiteral) {
        addRepeatedPageAttributeError(attr);
        return;
      }

      dirset._isDeferredSyntaxAllowedAsLiteral = deferredSyntaxAllowedAsLiteral;
      getScanner().setIsDeferredSyntaxAllowedAsLiteral(deferredSyntaxAllowedAsLiteral);
    }
  }

  private void parsePageTrimDirectiveWhitespaces(String value, TagNode.Attribute attr, boolean attrSeen)
  {
    boolean trimDirectiveWhitespaces = parseBoolean(value, attr.value, false);

    if(!dirset._isJsp2Dot1){
      addDiagnostic("jsp.directive.attr.invalid-Jsp-Version", attr.name,
                    new Object[]{attr.getName()}, Diagnostic.Severity.ERROR);
    }
    else{
      if (attrSeen && dirset.isTrimDirectiveWhitespaces() != trimDirectiveWhitespaces) {
        addRepeatedPageAttributeError(attr);
        return;
      }

      dirset._isTrimDirectiveWhitespaces = trimDirectiveWhitespaces;
    }
  }

  private ITagLibraryFeature.ITagLibInfoEx getTagLibInfo(String uri, String prefix, int URIFormat,
                                                         IToken start, IToken end)
  {
    // The feature is fetched on first use; without it no library can be found.
    if (tagLibFeature == null) {
      tagLibFeature = getTagLibraryFeature();
    }
    if (tagLibFeature == null) return null;

    // If both of the tokens are null, don't bother passing in a TagLibraryContext
    if (start == null && end == null) {
        // Without tokens there is nowhere to place errors, so no context is passed.
        return tagLibFeature.getTagLibraryInfo(uri, prefix, URIFormat);
    }
    else {
        // With tokens, the context carries the file, the start token and the current diagnostics
        // so that errors land on the directive; the cast requires a JspTagLibraryFeature.
        return ((JspTagLibraryFeature)tagLibFeature).getTagLibraryInfo(
            uri, prefix, URIFormat, new JspTagLibraryFeature.TagLibraryContext(getFile(),
                                                                               start,
                                                                               getTokenStream().getDiagnosticList()));
    }
  }

  private void parseTagLibDirective(TagElement dir)
  {
    TagNode.Tag tag = dir.getTag();
    String uri=null, prefix=null, tagdir=null;
    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next)
    {
      if (attr.name == null) continue;
      String name = attr.getName();
      String value = attr.getValue();

      if (attr.value == null) {
        addDiagnostic("jsp.directive.attr.null-value", attr.name,
                      new Object[]{name}, Diagnostic.Severity.ERROR);
      }
      else if (name.equals("uri")) {
        // A repeated uri is reported, and the last value wins.
        if (uri != null) {
          addRepeatedAttributeError(attr);
        }
        uri = value;
      }
      else if (name.equals("prefix")) {
        if (prefix != null) {
          addRepeatedAttributeError(attr);
        }
        // A valid prefix is kept; an invalid or empty one becomes "" and no library is registered.
        if (isValidPrefix(value)) {
          prefix = value;
          // an action that used this prefix before it was declared is an error:
          // the namespace should be declared at the beginning;
          if(isUndeclaredActionPrefix(prefix)){
            // An action that used this prefix before the directive gets a no-taglib error in its
            // own token stream.
            JspScanner.ActionPrefixDiagnostic diag = dirset._undelcaredActionPrefix.get(prefix);
            if(null!=diag._tokenStream.getDiagnosticList()){
              diag._tokenStream.getDiagnosticList().add( diag._startingOffset,
                diag._endingOffset, "jsp.action.start.notaglib", new Object[]{prefix},Diagnostic.Severity.ERROR);
            }
          }
        }
        else {
          // an invalid prefix is replaced by an empty prefix, which
          // is ignored below.
          prefix = "";
          if (value.length() == 0) {
            addDiagnostic("jsp.directive.taglib.empty-prefix",
                          attr.value, null, Diagnostic.Severity.ERROR);
                  }
          else {
            addDiagnostic("jsp.directive.taglib.invalid-prefix",attr.value,
                          null, Diagnostic.Severity.ERROR);
                  }
              }
          }
      else if (name.equals("tagdir")) {
        if (isValidTagdir(value)) {
          tagdir=value;
        }
        else {
          addDiagnostic("jsp.directive.taglib.invalid-tagdir",attr.value,
                        null, Diagnostic.Severity.ERROR);
              }
          }
      else {
        addDiagnostic("jsp.directive.attr.unknown", attr.name,
                      new Object[]{name}, Diagnostic.Severity.ERROR);
      }
    }

    // Exactly one of uri and tagdir is needed; both or neither is an error.
    if (uri==null && tagdir==null) {
          addDiagnostic("jsp.directive.taglib.missing-uri",dir.getTag().name,
                        null, Diagnostic.Severity.ERROR);
        }

    if (uri!=null && tagdir!=null) {
        addDiagnostic("jsp.directive.taglib.uri-tagdir-specified",tag.name,
                      null, Diagnostic.Severity.ERROR);
    }

    if (prefix==null) {
      addDiagnostic("jsp.directive.attr.missing", tag.name,
                    new Object[] {"prefix"}, Diagnostic.Severity.ERROR);
    }
    else if (prefix.length()>0) {
      ITagLibraryFeature.ITagLibInfoEx info = null;

      // When both are given, uri is used after the error above. tagdir uses URI format 1; uri uses
      // format 0 and records this file as depending on the library.
      if (uri != null || tagdir != null)
      {
        if (uri == null) {
          info = getTagLibInfo(tagdir, prefix, 1, tag.name, tag.name);
        }
        else {
          info = getTagLibInfo(uri, prefix, 0, tag.name, tag.name);
          if (info != null) {
            info.addDependency(getFile());
              }
              }
        if (info != null) {
          // setTagLibs gets the live directive map; addTagLibrary keeps the first library per
          // prefix and per URI.
          info.setTagLibs(dirset.getTagLibraries());
          dirset.addTagLibrary(info);
        }
      }
    }
  }

  private boolean isValidPrefix (String prefix)
  {
    if (prefix == null || prefix.length() == 0) {
        return false;
      }

    // reject whitespace and punctuation characters
    int len = prefix.length();
    for (int i = 0; i < len; i += 1) {
      // Any whitespace or listed punctuation, including ":", rejects the prefix, and "jsp" in any
      // case is reserved. Example: "c" passes, while "my:c" and "JSP" fail.
      if (" \t\r\n~!@#$%^&*()+=|;:,/<>?\\{}[]\"`'".indexOf(prefix.charAt(i)) != -1)
        return false;
    }

    // don't allow jsp as a prefix (upper or lower case)
    if ("jsp".equalsIgnoreCase(prefix))
      return false;

    return true;
  }

  private boolean isValidTagdir (String tagdir)
  {
    if (tagdir==null || tagdir.length()==0) {
        return false;
      }
    // verify that tagdir is in /WEB-INF/tags directory
    final String PREFIX = "/WEB-INF/tags";
    // The first 13 characters must equal "/WEB-INF/tags" ignoring case, and the path must be an
    // existing directory. Example: "/WEB-INF/tags/util" passes when that directory exists.
    if (tagdir.length() < PREFIX.length())
      return false;
    if (!PREFIX.equalsIgnoreCase(tagdir.substring(0, PREFIX.length())))
      return false;

    return directoryExists(tagdir);
  }

  protected void addDiagnostic(String msg, IToken token,
                               Object[] args, Diagnostic.Severity severity)
  {
    // A null token drops the diagnostic.
    if (token != null) {
      //the error always goes into the current token stream;
      getTokenStream().getDiagnosticList().add(
        token.getStartingOffset(), token.getEndingOffset(),
        msg, args, severity);
    }

  }

  protected void addDiagnostic(Action action, String msg, Object[] args,
                               Diagnostic.Severity severity)
  {
    if (action != null) {
      TagNode.Tag startTag = action.getTag();
      // Placed on the start tag's name if it parsed, else on the action's first token; an action
      // from an include reports into that file's stream, any other into the root stream even while
      // an include is being scanned.
      IToken token = startTag != null ? startTag.name : action.getFirstToken();
      if(action.getIncludeInfo()!=null){ //it is in the included file;
        action.getIncludeInfo().getTokenStream().getDiagnosticList().add(
          token.getStartingOffset(), token.getEndingOffset(),
          msg, args, severity);
      }
      else{ //this token is in the root file;
        // the original token stream, not the current;
        getRootScannerFrame().getTokenStream().getDiagnosticList().add(
          token.getStartingOffset(), token.getEndingOffset(),
          msg, args, severity);
      }
    }
  }

  private JspLangNode createLangNode(IAst ast, IIncludeInfo include)
  {
    return new JspLangNode(ast, include);
  }

  /**
   * parse not a script language, but one that that can cause errors on
   * its own as the el and xml languages can.
   */
  private ILangNode parseNestedLanguage(ILanguage lang,
                        IToken token,
                        int skipStart,
                        int skipEnd)
  {
    // An unterminated token has no end delimiter to skip.
    if (getScanner().isUnterminated()) skipEnd = 0;

    JspParseContext ctx = new JspParseContext(this);
    // The region is the token without its skipped ends; the include info is captured before
    // parsing.
    int size = token.getSize() -  skipStart -  skipEnd;
    IIncludeInfo include = getIncludeInfo();
    IAnalyzer.ILanguageParseEnvironment.NestedRegion nestedReg =
      _env.setNestedRegion(lang, token, getTokenStream(),
                  skipStart, size,
                  isXMLDocument() ? s_xmlTransducer : IAnalyzer.ILanguageParseEnvironment.NO_TRANSFORM,
                  ctx);

    return createLangNode(nestedReg._ast, include);

  }

  /**
   * parse the include directive and start scanning the included file.
   */
  protected void parseIncludeDirective(TagElement element) throws IOException
  {
    TagNode.Tag tag = element.getTag();
    String path = null;
    IToken attrFile = null;
    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next)
    {
      if (attr.name == null) continue;

      String name = attr.getName();
      if (attr.value == null) {
        addDiagnostic("jsp.directive.attr.null-value", attr.name,
                       new Object[]{name}, Diagnostic.Severity.ERROR);
      }
      else if (name.equals("file")) {
        if (path != null) {
          addRepeatedAttributeError(attr);
        }

        // A request-time expression as file is an error, and nothing is included.
        if (attr.isExpr) {
          addDiagnostic("jsp.action.attr.no-request-time", attr.name,
                        null, Diagnostic.Severity.ERROR);
          return;
        }
        path = attr.getValue();

        // A resource provider may map the path to its own URI.
        path = translateFileNameIfResourceProviderPresent(path);
        attrFile = attr.value;
      }
      else {
        addDiagnostic("jsp.directive.attr.unknown", attr.name,
                       new Object[]{attr.getName()},
                       Diagnostic.Severity.ERROR);
        }
    }

    if (path == null) {
        addDiagnostic("jsp.directive.attr.missing", tag.name,
                      new Object[]{"file"}, Diagnostic.Severity.ERROR);
      return;
    }

    // Errors about the include itself sit on the file attribute's value.
    parseStaticInclude(element,
                       path,
                       getTokenStream().getDiagnosticList(),
                       attrFile.getStartingOffset(),
                       attrFile.getEndingOffset());
  }

  private boolean isRecursiveInclude(String fileRelPath)
  {
    // Normalises the path, then compares it with each explicit include currently on the scanner
    // stack; implicit preludes and codas are skipped.
    fileRelPath = getRelativePath(getIFileForPath(fileRelPath));
    for (int i = 0; i < scannerframes.size(); i += 1) {
      ScannerFrame scannerframe = scannerframes.get(i);
      if (scannerframe._includeInfo != null &&
          !scannerframe._includeInfo.isImplicit() &&
          getRelativePath(scannerframe._includeInfo.getFile()).equals(fileRelPath))
      {
        return true;
      }
    }
    return false;
  }

  private JspNode parseStaticInclude(JspParentNode parent,
                                     String fileRelPath,
                                     DiagnosticList diags,
                                     int diagnosticStart,
                                     int diagnosticEnd) throws IOException
  {

    // A null parent marks an implicit prelude or coda.
    boolean isImplicit = (parent == null);
    // The checks run in order: file not found, a cycle (explicit includes only), then a warning
    // for including a .jsp file.
    String path = resolvePath(fileRelPath);

    if (!fileExists(path)) {
      diags.add(diagnosticStart, diagnosticEnd,
                "jsp.directive.include.file-not-found", null, Diagnostic.Severity.ERROR);
      return null;
    }

    if (!isImplicit && isRecursiveInclude(path)) {
      diags.add(diagnosticStart, diagnosticEnd,
                "jsp.directive.include.cycle", null, Diagnostic.Severity.ERROR);
      return null;
    }

    if (path.endsWith(".jsp") && parent != null) {
       diags.add(diagnosticStart, diagnosticEnd,
                 "jsp.directive.include.file-jsp", null, Diagnostic.Severity.WARNING);
    }

    IIncludeInfo includeInfoPrev = getIncludeInfo();
    String diagMsgID;
    int newDiagStart, newDiagEnd;
    // The outermost include picks the message id, and nested includes inherit the id of the
    // include they are read from.
    if (includeInfoPrev == null) {
      diagMsgID = parent == null
                  ? "jsp.directive.implicit.include.errorinfile"
                  : "jsp.directive.include.errorinfile";

      newDiagStart = diagnosticStart;
      newDiagEnd = diagnosticEnd;
    }
    else {
      diagMsgID = includeInfoPrev.getDiagnosticMsgID();

      newDiagStart = includeInfoPrev.getIncludeStartingOffset();
      newDiagEnd = includeInfoPrev.getIncludeEndingOffset();
    }

    // readStaticInclude gives null when the file cannot be resolved, and nothing is pushed.
    IIncludeInfo includeInfo = readStaticInclude(path,
                                                 diagnosticStart,
                                                 diagnosticEnd,
                                                 diagMsgID,
                                                 includeInfoPrev);
    if (includeInfo == null) return null;

    IncludedFile include = new IncludedFile();
    include._includeInfo = includeInfo;
    includeInfo.setImplicit(isImplicit);
    // Explicit includes are appended here; implicit ones are appended by processImplicitIncludes.
    if (parent != null) parent.appendChild(include);
    // The new scanner inherits the current EL, version and deferred-syntax settings; its XML mode
    // comes from checkConfigForFile below.
    JspScanner scanner = new JspScanner(new TextBufferReader(includeInfo.getTokenStream().getTextBuffer()),
                                        _env.getTokenStreamBuilder(includeInfo.getTokenStream()));
    scanner.setActionContext(this);
    scanner.setELIgnored(dirset._isELIgnored);
    scanner.setIsJspVersion2Dot1(dirset._isJsp2Dot1);
    scanner.setIsDeferredSyntaxAllowedAsLiteral(dirset._isDeferredSyntaxAllowedAsLiteral);

    Frame frame = new Frame(include, null, null);
    ScannerFrame scannerframe = new ScannerFrame(scanner, includeInfo);
    // checkConfigForFile must follow the pushes, as it reads the new include info and sets the new
    // scanner's mode.
    pushFrame(frame);
    pushScannerFrame(scannerframe);
    checkConfigForFile();
    // Recorded for getStaticIncludes.
    dirset.addStaticIncludes(path);
    return include;
  }

  protected IIncludeInfo readStaticInclude(String path,
                                           int diagStart, int diagEnd,
                                           String diagMsgID,
                                           IIncludeInfo parentInclude) throws IOException
  {
      IFile file = getIFileForPath(path);
      if (file == null) return null;

      Reader reader = null;
      InputStream is = null;
      try {
        // For a 2.5 web app with a config property set for the path, FS reads the file with the
        // CPL; otherwise a JSP document uses the JSPX encoder; anything still without a reader is
        // decoded with the root file's detected encoding.
        if(JspLanguageX.isWebappVersion2Dot5(getCPL())){
          IJspConfigFeature config = getConfigFeature();
          IJspConfigFeature.IJspConfigPropertySet set =config.findPropertySet(path);
          if( set != null ){
            FS.ReaderOptions options = new FS.ReaderOptions();
            options.oContext = (CPL)getCPL();
            reader = FS.getReader(file, options);
          }
        }
        else if (isXMLDocument()) {
          JspEncoder encoder = new JspEncoder.JspxEncoder();
          is = FS.getInputStream(file);
          reader = encoder.getReader(is);
        }
        if(reader == null){
            if(is == null)
                is = FS.getInputStream(file);
            String defEnc =  _detectedEncoding; //should use the detected encoding info;


            reader = new InputStreamReader(is,defEnc);
        }
        // The environment must consume the reader before returning, since the finally block closes
        // it and the stream; failures to close are ignored.
        return _env.readIncludedFile(file, path, reader, getLanguage(),
                                     diagStart, diagEnd, diagMsgID, parentInclude);
      }
      finally {
        try {
          if (reader != null) reader.close();
        }
        catch (IOException e) {
        }

        try {
          if (is != null) is.close();
        }
        catch (IOException e) {
        }
      }
    }

  private void processImplicitIncludes(JspParentNode parent,
                                       int diagnosticStartingOffset,
                                       int diagnosticEndingOffset,
                                       List includes) throws IOException
  {
    if (includes != null) {
      DiagnosticList diags = getTokenStream().getDiagnosticList();
      ArrayList<JspNode> listIncludes = new ArrayList<JspNode>();
      // Pushed in reverse so the first listed file ends up on top and is scanned first, then
      // appended in list order. Example: [a, b] pushes b then a, scans a first, and appends a then
      // b.
      for (int i = includes.size() - 1; i >= 0; i -= 1) {
        String fileName = (String)includes.get(i);
        fileName = translateFileNameIfResourceProviderPresent(fileName);
        JspNode includeNode = parseStaticInclude(null, fileName, diags,
                           diagnosticStartingOffset, diagnosticEndingOffset);
        if(includeNode != null)
          listIncludes.add(includeNode);
      }
      for(int i = listIncludes.size() - 1; i >=0; i--)
      {
        parent.appendChild(listIncludes.get(i));
      }

    }
  }


  private String translateFileNameIfResourceProviderPresent(String fileName)
  {
    // Only with a resource provider is the name resolved against the current file, made absolute
    // and mapped to the provider's URI; without one it is returned unchanged.
    IWebAppProjectFeature webapp =
	(IWebAppProjectFeature)getCPL().getFeature(IWebAppProjectFeature.class);
      JspResourceProvider jspResourceProvider = webapp.getResourceProvider();
      if(jspResourceProvider != null)
      {
          fileName = resolvePath(fileName);
          if(!fileName.startsWith("/"))
              fileName = "/" + fileName;
          fileName =jspResourceProvider.getProviderURI(fileName);
      }
      return fileName;
  }

  private boolean parseBoolean(String value, IToken first, boolean defValue)
  {
    // Boolean.valueOf takes anything but "true" for false: only true and false are values
    if (value == null) return defValue;
    // Example: "TRUE" gives true; "yes" is reported and gives defValue; null gives defValue with
    // no diagnostic.
    if ("true".equalsIgnoreCase(value)) return true;
    if ("false".equalsIgnoreCase(value)) return false;
    addDiagnostic("jsp.directive.attr.boolean.invalid", first, null, Diagnostic.Severity.ERROR);
    return defValue;
  }

  private int parseInteger(String value, IToken first, int defValue)
  {
    // Integer.valueOf throws on a value that is not a number
    try {
      return Integer.parseInt(value == null ? "" : value.trim());
    } catch (NumberFormatException e) {
      addDiagnostic("jsp.directive.attr.integer.invalid", first, null, Diagnostic.Severity.ERROR);
      return defValue;
    }
  }

  private void parseXMLProlog(IToken token)
  {
    // Skips "<?" and "?>".
    TagNode.Tag tag = parseNestedTag(token, 2, 2);

    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next)
    {
      if (attr.name == null) continue;
      if (attr.value == null) {
        addDiagnostic("jsp.action.attr.no-value", attr.name,
                      null, Diagnostic.Severity.ERROR);
        continue;
      }

      final String name = attr.getName();
      if ("encoding".equals(name)) {
        String _prologEncoding = attr.getValue();
        // Only the first prolog encoding is kept, except that a prolog in the root file always
        // overrides it.
        if(_xmlPrologEncoding==null || getIncludeInfo()==null){
          _xmlPrologEncoding = _prologEncoding;
            _isPageSpecfiyEncoding=true;
        }
        IJspConfigFeature config = getConfigFeature();
        if(config != null)
        {
          //firstly, we should get the path of the opened file, either the root file or the included file.
          String path = getIncludeInfo()==null ? getRelativePath() : getIncludeInfo().getFile().getDisplayPath();
          // A mismatch with the encoding configured for this file is reported and ends processing
          // of the prolog.
          IJspConfigFeature.IJspConfigPropertySet set = config.findPropertySet(path);
          //secondly, if the config set is found, compare the encoding;
          if(set!= null){
            String pageEncoding = set.getPageEncoding();
            if(pageEncoding != null && !EncodingHelper.isEncodingMatches(pageEncoding,_prologEncoding)){
              addDiagnostic("jsp.document.prolog.encoding.configdifferent", attr.value,
                            null, Diagnostic.Severity.ERROR);
              return;
            }
          }
        }
        // An encoding that cannot be used for decoding is reported on the attribute value.
        if (!EncodingHelper.isValidForDecoding(_xmlPrologEncoding)) {
          addDiagnostic("jsp.directive.prolog.encoding.unsupported", attr.value,
                         new Object[] { _xmlPrologEncoding },
                        Diagnostic.Severity.ERROR);
        }
      }
    }
  }

  private void addRepeatedAttributeError(TagNode.Attribute attr)
  {
    // Differs from addRepeatedPageAttributeError only in its message key.
    addDiagnostic("jsp.directive.attr.repeat", attr.name,
                  new Object[] { attr.getName() }, Diagnostic.Severity.ERROR);
  }

  private void addRepeatedPageAttributeError(TagNode.Attribute attr)
  {
    addDiagnostic("jsp.directive.page.attr.repeat", attr.name,
                   new Object[] { attr.getName() },
                  Diagnostic.Severity.ERROR);
  }

  private void parseNestedTag(TagElement el, int skipStart, int skipEnd)
  {
    // Parses the tag inside the element's first token; the element's tokens are then replaced by
    // the region's token, and when the element was a single token its last token moves too.
    IToken token = el.getFirstToken();
    JspParseContext ctx = new JspParseContext(this);
    int size = token.getSize() -  skipStart -  skipEnd;
    IAnalyzer.ILanguageParseEnvironment.NestedRegion nestedReg =
      _env.setNestedRegion(getTagLanguage(), token, getTokenStream(),
                  skipStart,  size,
                  IAnalyzer.ILanguageParseEnvironment.NO_TRANSFORM,
                  ctx);
    TagNode.Tag tag = (TagNode.Tag)nestedReg._ast.getRoot();
    if (el.getLastToken() == el.getFirstToken())
      el.setLastToken(nestedReg._token);
    el.setFirstToken(nestedReg._token);
    el.setTag(tag);
        // A null tag means the text did not parse as a tag.
        if (tag != null) {
          tag.setFirstToken(nestedReg._token);
          tag.setLastToken(nestedReg._token);
        }
      }

  private TagNode.Tag parseNestedTag(IToken token, int skipStart,
                                     int skipEnd)
  {
    JspParseContext ctx = new JspParseContext(this);
    int size = token.getSize() - skipStart - skipEnd;
    IAnalyzer.ILanguageParseEnvironment.NestedRegion nestedReg =
      _env.setNestedRegion(getTagLanguage(), token, getTokenStream(),
                  skipStart, size,
                  IAnalyzer.ILanguageParseEnvironment.NO_TRANSFORM,
                  ctx);
    TagNode.Tag tag = (TagNode.Tag) nestedReg._ast.getRoot();
    if (tag != null) {
      tag.setFirstToken(nestedReg._token);
      tag.setLastToken(nestedReg._token);
    }
    return tag;
  }

  protected TagLanguageX getTagLanguage()
  {
    return getLanguage().getTagLanguage();
  }

  /**
   * the transducers used for attribute values in the current document mode.
   */
  public ITransducer[] getAttributeTransducer()
  {
    // JSP documents use the XMLSimple variants and other pages the QuotingEscape ones. EL ignored
    // is checked before deferred-literal, so a non-XML page with both set gets
    // s_quoteTransducerELIgnored.
    if (isXMLDocument()) {
      if (dirset.isELIgnored() ||
          dirset._isDeferredSyntaxAllowedAsLiteral) //Let's do transduce for the Literal, and EL Ignored situations;
        return s_xmlTransducerDeferredAsLiteral;
      return s_xmlTransducerForAction;
    }
    else {
      if (dirset.isELIgnored()) {
        return s_quoteTransducerELIgnored;
      }

      if(dirset._isDeferredSyntaxAllowedAsLiteral)
        return s_quoteTransducerDeferredAsLiteral;

      return s_quoteTransducerEL;
    }
  }

  protected ILanguage getNestedScriptLanguage()
  {
    // Created on first use and then fixed for the page; parsePageLanguageDirective refuses any
    // language but "java" after that.
    if (dirset.nestedLang == null) {
      dirset.nestedLang = getScriptScanLanguage(scriptLang);
    }
    return dirset.nestedLang;
  }

  /**
   * parse a region of script in the nested script language, which is
   * created on first use.
   */
  protected JspLangNode parseNestedScript(ITokenStream parentTokens,
                                       IToken token,
                                       int skipStart,
                                       int skipEnd,
                                       ITransducer[] transducer,
                                       boolean isRealScript)
  {
    JspScriptParseContext scriptParseContext = new JspScriptParseContext(this, isRealScript);
    // Records whether the nested language existed before this region; the first script region
    // creates it and is flagged as not validated.
    boolean validatedScript = dirset.nestedLang != null;
    if (dirset.nestedLang == null) {
      dirset.nestedLang = getScriptScanLanguage(scriptLang);
    }

    scriptParseContext.setValidatedScript(validatedScript);
    int size = token.getSize() - skipStart - skipEnd;
    IIncludeInfo include = getIncludeInfo();

    IAnalyzer.ILanguageParseEnvironment.NestedRegion nestedReg =
      _env.setNestedRegion(dirset.nestedLang, token, parentTokens,
                           skipStart, size, transducer, scriptParseContext);

    JspLangNode node = createLangNode(nestedReg._ast, include);
    return node;
  }

  protected Language getScriptScanLanguage(IJspScriptLanguage scriptLang)
  {
    return new ScriptScanLanguageX(getJavelin(), scriptLang);
  }

  public ILangNode parseAttributeLanguage(Action action, String strLanguageName,
                                          IToken token,
                                          int skipStart, int skipEnd)
  {
    // An unknown language name yields no node.
    ILanguage lang = getAttributeLanguage(strLanguageName);
    if (lang == null) return null;
    return parseAttributeLanguage(action, lang, token, skipStart, skipEnd);
  }

  ILangNode parseAttributeLanguage(Action action, ILanguage language, IToken token,
                                   int skipStart, int skipEnd)
  {
    JspParseContext ctxt = new JspParseContext(this);
    IIncludeInfo include = getIncludeInfo();
    int size = token.getSize() -  skipStart -  skipEnd;

    // Parses within the action's tag token stream, with the transducer for the current document
    // mode.
    IAnalyzer.ILanguageParseEnvironment.NestedRegion nestedReg =
      _env.setNestedRegion(language,
                  token,
                  action.getTagTokenStream(),
                  skipStart,
                  size,
                  getAttributeTransducer(),
                  ctxt);
    return createLangNode(nestedReg._ast, include);
  }

  /**
   * parse an attribute value as EL and check the functions it uses.
   */
  private ILangNode parseELAttribute(Action action, String value, IToken token,
                                     int skipStart, int skipEnd)
  {
    if (value == null) return null;
    ILangNode node = parseAttributeLanguage(action,
                                            getLanguage().getELAttributeLanguage(),
                                            token, skipStart, skipEnd);

    // for el languages, we grab the functions and check stuff out
    ELNode expression = (ELNode) node.getAst().getRoot();
    if(expression != null){
      Set<ELFunction> functions = expression.getFunctions();
      addEL21Functions(expression, functions, token);
    }

    return node;
  }

  /**
   * for el 2.1: check the prefix:function() calls of an expression against
   * the tag libraries.
   */
  private void addEL21Functions(ELNode expr, Set<ELFunction> functions, IToken token)
  {
    if(expr != null && functions != null && !functions.isEmpty()){
      for(ELFunction function : functions){
        // Each function's prefix resolves the same way as an action's, so an undeclared prefix in
        // a JSP document is recorded too.
        ITagLibraryFeature.ITagLibInfoEx lib = getTagLibraryFromPrefix(function.getPrefix(), token);
        FunctionInfoEx functionInfo = null;
        if (lib != null){
          functionInfo = (FunctionInfoEx) lib.getTagLibraryInfo().getFunction(function.getLocalName());
        }
        if(functionInfo==null){
          // Only prefixed functions are reported as missing.
          if(function.getPrefix()!= null && function.getPrefix().length() != 0)
            addDiagnostic("jsp.directive.taglib.missing-function", token,
                        new Object[]{function.getLocalName(), function.getPrefix()},
                        Diagnostic.Severity.ERROR);
        }
        else{
          StringBuilder nameBuilder = new StringBuilder();
          nameBuilder.append(function.getPrefix()).append(":");
          nameBuilder.append(function.getLocalName()).append(":");
          nameBuilder.append(lib.getURI());
          // The cache key is "prefix:localName:uri", e.g. "f:trim:" followed by the library URI.
          String funcName = nameBuilder.toString();
          FunctionCheckStatus checkedStatus = dirset.getFunctionCheckedStatus(funcName);
          if(checkedStatus == FunctionCheckStatus.CHECKEDOK || checkedStatus == FunctionCheckStatus.MISSINGMETHOD)
            continue;
          else if(checkedStatus == FunctionCheckStatus.UNCHECKED){
            function.setFunctionInfo(functionInfo);
            String className = functionInfo.getFunctionClass();
            ClassLoader loader = getCPL().getClassLoader();
            // Without a class loader nothing is checked, and the status stays UNCHECKED.
            if(loader != null){
              Class clazz = null;
              try{
                clazz = loader.loadClass(className);
              }
              catch(ClassNotFoundException e)
              {
                dirset.setFunctionCheckedStatus(funcName,FunctionCheckStatus.MISSINGCLASS);
                addDiagnostic("jsp.directive.taglib.missing-class", token,
                            new Object[]{className, function.getPrefix()},
                            Diagnostic.Severity.ERROR);
              }
            }
          }
          else if(checkedStatus == FunctionCheckStatus.MISSINGCLASS)
          {
            addDiagnostic("jsp.directive.taglib.missing-class", token,
                        new Object[]{functionInfo.getFunctionClass(), function.getPrefix()},
                        Diagnostic.Severity.ERROR);
          }
        }
      }
      // In a JSP document the function set is collected for the XML view.
      if(isXMLDocument()){
        // get the function and without checking anything, add it to the functions set
        dirset.addMappedFunctions(functions);
      }
    }
  }

  /**
   * For el 2.0 and before.
   */
  private void addELFunctions(weblogic.jsp.internal.jsp.el.ELNode.Expression expr, Set functions, IToken token)
  {
    if (expr == null) return;

    boolean isXML = isXMLDocument();
    Set mappedFunctions = null;

    if (functions != null && !functions.isEmpty()) {
      boolean foundFunctionMatch=false;
      if (isXML) {
        mappedFunctions = new HashSet(functions.size());
      }
      for (Iterator i = functions.iterator(); i.hasNext();) {
        FunctionELParseTreeVisitor.Function function = (FunctionELParseTreeVisitor.Function) i.next();
        ITagLibraryFeature.ITagLibInfoEx lib = getTagLibraryFromPrefix(function.getNamespace(),token);
        FunctionInfo[] info = lib!=null ? lib.getTagLibraryInfo().getFunctions() : null;
        if(info!=null && info.length>0) {
          NamespaceInfo nsInfo = dirset.getCheckedTagLibrary(function.getNamespace());
          if(nsInfo != null){
            if(!nsInfo._classExistence)
              addDiagnostic("jsp.directive.taglib.missing-class", token,
                      new Object[]{nsInfo._mappedClass, function.getNamespace()},
                      Diagnostic.Severity.ERROR);
          }else{
            String mappedClassName = info[0].getFunctionClass();
            ClassLoader cl = getCPL().getClassLoader();
            boolean isExist = true;
            if(cl != null){
              try{
                cl.loadClass(mappedClassName);
              }
              catch(ClassNotFoundException e)
              {
                addDiagnostic("jsp.directive.taglib.missing-class", token,
                            new Object[]{mappedClassName, function.getNamespace()},
                            Diagnostic.Severity.ERROR);
                            isExist = false;

              }
              dirset.putCheckedTagLibrary(function.getNamespace(),new NamespaceInfo(mappedClassName,isExist));
            }

          }
        }
        if (isXML) {
          for(int j=0;j<info.length;j++){
            if(function.getMethod().equals(info[j].getName())){
              i.remove();
              foundFunctionMatch=true;
              function.setInfo(info[j]);
              mappedFunctions.add(function);
              break;
            }
          }
        }
      }
      if(isXML){
        // now add the functions
        dirset.addMappedFunctions(mappedFunctions);
        expr.setFunctions(mappedFunctions);
      }
    }
  }

  /**
   * the tag info of the tag file being parsed, or null if it is
   * not available.
   */
  private ITagLibraryFeature.ITagInfoEx getTagFileTagInfo()
  {
    if(dirset.getTagFileInfo() != null)
       return dirset.getTagFileInfo().getTagInfoEx();
     else
         return null;
  }

  /**
   * parse the tag directive of a tag file into the tag file's tag info.
   */
  private void parseTagDirective(TagElement dir)
  {
    // Only tag files accept the tag directive; without tag file info it is ignored.
    if(!dirset.isTagFile()){
      addDiagnostic("jsp.directive.tag.illegal", dir.getTag().name,null, Diagnostic.Severity.ERROR);
      return;
    }
    if (dirset.getTagFileInfo() == null) return;
    ITagLibraryFeature.ITagInfoEx tagInfo = getTagFileTagInfo();



    for (TagNode.Attribute attr = dir.getTag().attrs; attr != null; attr = attr.next)
    {
      if (attr.name == null) continue;
      String name = attr.getName();
      String value = attr.getValue();

      // Unlike page directives, a repeat with the same value is skipped without a diagnostic, and
      // only a differing value is reported.
      if (!name.equals("import")) {
        if( dirset.attrs.keySet().contains(name)){
          if( !attr.getValue().equals( dirset.attrs.get(name) ) ){
            addRepeatedPageAttributeError(attr);
          }
          //If the value is the same, it can be ignored.
          continue;
        }
        dirset.attrs.put( name, value );
      }


      if (attr.value == null) {
          addDiagnostic("jsp.directive.attr.null-value", attr.name,
                        new Object[]{name}, Diagnostic.Severity.ERROR);
      }
      else if (name.equals("display-name"))
        tagInfo.setDisplayName(value);
      else if (name.equals("body-content")) {
        // body-content accepts empty, tagdependent or scriptless, in any letter case.
        if (value.equalsIgnoreCase("empty") ||
            value.equalsIgnoreCase("tagdependent") ||
            value.equalsIgnoreCase("scriptless"))
        {
          tagInfo.setBodyContent(value);
        }
        else {
          addDiagnostic("jsp.directive.tag.invalid.body-content", attr.name,null, Diagnostic.Severity.ERROR);
        }
      }
      else if (name.equals("dynamic-attributes")) {
        // The map name may not match a declared attribute or a given variable name; a failure
        // abandons the rest of the directive.
        if (!isValidAliasAttribute(value, getTagFileTagInfo(), attr.name)) {
          return;
        }

        tagInfo.setHasDynamicAttributes(true);
        dirset.getTagFileInfo().setDynamicAttributeMapName(value);
      }
      else if (name.equals("small-icon"))
        tagInfo.setSmallIcon(value);
      else if (name.equals("large-icon"))
        tagInfo.setLargeIcon(value);
      else if (name.equals("description"))
        tagInfo.setInfoString(value);
      else if (name.equals("example")) {} // ignored
      else if (name.equals("language"))
        parsePageLanguageDirective(value, attr, false);
      else if (name.equals("import"))
        parsePageImportDirective(value, attr, dir);
      else if (name.equals("pageEncoding"))
        parsePageEncodingDirective(value,attr, false);
      else if (name.equals("isELIgnored"))
        parsePageIsELIgnoredDirective(value, attr, false);
      else if (name.equals("deferredSyntaxAllowedAsLiteral"))
        parsePageDeferredSyntaxAllowedAsLiteral(value, attr, false);
      else if (name.equals("trimDirectiveWhitespaces"))
        parsePageTrimDirectiveWhitespaces(value, attr, false);
      else{
        addDiagnostic("jsp.directive.attr.unknown", attr.name,
                       new Object[]{name}, Diagnostic.Severity.ERROR);
      }
    }
  }

  /**
   * Parse the attributes of the attribute directive, performing their
   * semantic checks, and add the attribute to the tag file's tag info.
   */
  private void parseAttributeDirective(TagElement dir) {
    TagNode.Tag tag = dir.getTag();
    String attrName = null;
    boolean required = false;
    boolean fragment = false;
    boolean rtexprvalue = true;
    boolean deferredValue = false;
    boolean deferredMethod = false;
    boolean deferredValueDeclared = false;
    boolean deferredMethodDeclared = false;
    boolean deferredValueTypeDeclared = false;
    boolean deferredMethodSignatureDeclared = false;
    // The starting values: String type, not required, not a fragment, request-time values allowed.
    String deferredValueType = "java.lang.String";
    String deferredMethodSignature = null;
    String type = "java.lang.String";
    String description = null;

    TagNode.Attribute typeAttr = null,rtexprAttr=null;

    if (!dirset.isTagFile()) {
        addDiagnostic("jsp.directive.attribute.illegal",
                      tag.name, null, Diagnostic.Severity.ERROR);
        return;
    }
    if (dirset.getTagFileInfo() == null) return;

    ITagLibraryFeature.ITagInfoEx tagInfo = getTagFileTagInfo();

    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next) {
      if (attr.name == null) continue;
      String name = attr.getName();
      if( attr.value == null ){

        addDiagnostic("jsp.directive.attr.null-value", attr.name,
                      new Object[] { name }, Diagnostic.Severity.ERROR);
      }else {
        String value = attr.getValue();
        if (name.equals("name")) {
          // A name that clashes with the dynamic-attribute map or a given variable name aborts the
          // directive.
          if (!isValidNameAttribute(value, getTagFileTagInfo(), attr.name)) return;
          attrName = value;
        } else if (name.equals("required")) {
          required = parseBoolean(value, attr.name, false);
        } else if (name.equals("fragment")) {
          fragment = parseBoolean(value, attr.name, false);
        } else if (name.equals("rtexprvalue")) {
          rtexprAttr = attr;

          // Remembered so a fragment attribute can reject an explicit rtexprvalue.
          rtexprvalue = parseBoolean(value, attr.name, true);
        } else if (name.equals("deferredValue")) {
          if (dirset._isJsp2Dot1) {
            deferredValueDeclared = true;
            deferredValue = parseBoolean(value, attr.name, true);
          }
          else {
            addDiagnostic("jsp.directive.attr.invalid-Jsp-Version", attr.name,
                          new Object[] { name },
                          Diagnostic.Severity.ERROR);
          }
        } else if (name.equals("deferredValueType")) {
          if (dirset._isJsp2Dot1) {
            deferredValueTypeDeclared = true;
            deferredValueType = value;
          }
          else {
            addDiagnostic("jsp.directive.attr.invalid-Jsp-Version", attr.name,
                          new Object[] { name },
                          Diagnostic.Severity.ERROR);
          }
        } else if (name.equals("deferredMethod")) {
          if (dirset._isJsp2Dot1) {
            deferredMethodDeclared = true;
            deferredMethod = parseBoolean(value, attr.name, true);
          }
          else {
            addDiagnostic("jsp.directive.attr.invalid-Jsp-Version", attr.name,
                          new Object[] { name },
                          Diagnostic.Severity.ERROR);
          }
        } else if (name.equals("deferredMethodSignature")) {
          if (dirset._isJsp2Dot1) {
            deferredMethodSignatureDeclared = true;
            deferredMethodSignature = value;
          }
          else {
            addDiagnostic("jsp.directive.attr.invalid-Jsp-Version", attr.name,
                          new Object[] { name },
                          Diagnostic.Severity.ERROR);
          }
        } else if (name.equals("type")) {
          typeAttr = attr;
          type = value;
        } else if (name.equals("description")) {
          description = value;
        } else {
          addDiagnostic("jsp.directive.attr.unknown", attr.name,
                        new Object[] { name }, Diagnostic.Severity.ERROR);
        }
      }
    }

    if (attrName == null) {
      addDiagnostic("jsp.directive.attr.missing", tag.name, new Object[] {"name"}, Diagnostic.Severity.ERROR);
      return;
    }

    // A fragment attribute gets the JspFragment type and may set neither type nor rtexprvalue.
    if (fragment) {
      if (typeAttr == null) {
        type = "javax.servlet.jsp.tagext.JspFragment";
      }
      else {
          addDiagnostic("jsp.directive.attribute.fragment-type-specified",
                typeAttr.name,null, Diagnostic.Severity.ERROR);
      }

      if (rtexprAttr!=null) {
          addDiagnostic("jsp.directive.attribute.fragment-rtexpr-specified",
                rtexprAttr.name,null, Diagnostic.Severity.ERROR);
      }
    }

    // An explicit primitive type, void included, is an error, and the attribute is not added.
    if (typeAttr!=null && isPrimitiveType(type))
    {
        addDiagnostic("jsp.directive.attribute.type-primitive", typeAttr.name,null,
                      Diagnostic.Severity.ERROR);
          return;
      }

    // In JSP 2.1, deferredValueType="java.lang.Integer" alone makes deferredValue true;
    // deferredValue="true" alone gives the type java.lang.Object; either deferred kind turns
    // rtexprvalue off.
    if (dirset._isJsp2Dot1) {
      if (deferredMethod && deferredValue) {
          addDiagnostic("jsp.directive.attribute.deferredValue-deferredMethod-conflict",
                        tag.name, null, Diagnostic.Severity.ERROR);
      }
      // a declared signature conflicts with deferredMethod="false"
      if (deferredMethodSignatureDeclared && deferredMethodDeclared &&
          !deferredMethod)
      {
          addDiagnostic("jsp.directive.attribute.deferredMethod-declare-conflict",
                        tag.name, null, Diagnostic.Severity.ERROR);
      }
      // semantics for value type is the same
      if (deferredValueTypeDeclared && deferredValueDeclared &&
          !deferredValue)
      {
          addDiagnostic("jsp.directive.attribute.deferredValue-declare-conflict",
                        tag.name, null, Diagnostic.Severity.ERROR);
      }

      // a declared signature or value type implies a deferred method or value
      if (deferredMethodSignatureDeclared && !deferredMethodDeclared) {
          deferredMethod = true;
      }
      if (deferredValueTypeDeclared && !deferredValueDeclared) {
          deferredValue = true;
      }

      if (!deferredValueTypeDeclared && deferredValue) {
          deferredValueType = "java.lang.Object";
      }
      if (!deferredMethodSignatureDeclared && deferredMethod) {
          deferredMethodSignature = "void methodname()";
      }
      if (deferredValue || deferredMethod) rtexprvalue = false;
    }


    // A name already added by an earlier directive is reported and not added again.
    if (dirset._tagAttributes.contains(attrName)) {
        addDiagnostic("jsp.directive.attr.duplicate", tag.name,
                      new Object[]{attrName}, Diagnostic.Severity.ERROR);
    }
    else {
      tagInfo.addAttribute(new TagAttrInfoEx(attrName, required, type, null,
                                             rtexprvalue, fragment, description,
                                             deferredValue, deferredMethod,
                                             deferredValueType, deferredMethodSignature));
      dirset._tagAttributes.add(attrName);
    }
  }


  private boolean isValidNameAttribute(String value,
                                       ITagLibraryFeature.ITagInfoEx tagInfo,
                                       IToken first)
  {
    if (dirset.getTagFileInfo().getDynamicAttributeMapName()!=null &&
        dirset.getTagFileInfo().getDynamicAttributeMapName().equals(value))
    {
        addDiagnostic("jsp.directive.attribute.name-duplicate-specified",
                       first, null, Diagnostic.Severity.ERROR);
          return false;
      }

      TagVariableInfo[] vars = tagInfo.getTagVariableInfos();
      for (int i=0; i<vars.length; i++) {
        if (vars[i].getNameGiven()!=null &&
            vars[i].getNameGiven().equals(value))
        {
            addDiagnostic("jsp.directive.attribute.name-duplicate-specified",
                         first, null, Diagnostic.Severity.ERROR);
            return false;
          }
          }
    return true;
      }

  private void parseVariableDirective(TagElement dir) {
    TagNode.Tag tag = dir.getTag();
    String nameGiven=null, nameAttribute=null,alias=null;
    String variableClass="java.lang.String";
    boolean declare=true;
    // Scope defaults to NESTED, and any value other than AT_BEGIN or AT_END keeps it.
    int scope = VariableInfo.NESTED;
    String description = null;
    TagNode.Attribute aliasAttr = null;

    if (!dirset.isTagFile()) {
        addDiagnostic("jsp.directive.variable.illegal",
                      tag.name, null, Diagnostic.Severity.ERROR);
        return;
      }
      if (dirset.getTagFileInfo() == null) return;

    ITagLibraryFeature.ITagInfoEx tagInfo = getTagFileTagInfo();

    for (TagNode.Attribute attr = tag.attrs; attr != null; attr = attr.next) {
      if (attr.name == null) continue;
      String name = attr.getName();
      if( attr.value == null ){

          addDiagnostic("jsp.directive.attr.null-value", attr.name,
                        new Object[]{name}, Diagnostic.Severity.ERROR);
      }
      else {
        String value = attr.getValue();
        if (name.equals("name-given")) {
          if (!isValidNameGivenAttribute(value,getTagFileTagInfo(),attr.name))
            return;
          nameGiven=value;
        }
        else if (name.equals("name-from-attribute")) {
          // name-from-attribute values must be unique within the tag file; the value is recorded
          // before the rest of the directive is checked.
          if (dirset._nameFromAttributes.contains(value)) {
              addDiagnostic("jsp.directive.variable.name-from-attribute-specified",
                            tag.name, null, Diagnostic.Severity.ERROR);
              return;
          }
          nameAttribute = value;
          dirset._nameFromAttributes.add(value);
        }
        else if (name.equals("alias")) {
          aliasAttr = attr;
          alias=value;
        }
        else if (name.equals("variable-class")) {
          variableClass=value;
        }
        else if (name.equals("declare")) {
          declare = parseBoolean(value, attr.name, true);
        }
        else if (name.equals("scope")) {
          if (value.equals("AT_BEGIN")) {
            scope = VariableInfo.AT_BEGIN;
          }
          else if (value.equals("AT_END")) {
            scope = VariableInfo.AT_END;
          }
        }
        else if (name.equals("description")) {
          description=value;
        }
        else {
            addDiagnostic("jsp.directive.attr.unknown", attr.name,
                          new Object[]{name}, Diagnostic.Severity.ERROR);
    }
      }
    }

    // Exactly one of name-given and name-from-attribute is required.
    if ((nameGiven != null) == (nameAttribute != null))
    {
      if (nameGiven == null) {
          addDiagnostic("jsp.directive.variable.name-unspecified",
                       tag.name, null, Diagnostic.Severity.ERROR);
      }
      else {
          addDiagnostic("jsp.directive.variable.name-both-specified",
                        tag.name, null, Diagnostic.Severity.ERROR);
      }
      return;
    }

    // An alias needs name-from-attribute and may not clash with an attribute or a given variable
    // name.
    if (aliasAttr != null) {
      if (nameAttribute == null) {
        addDiagnostic("jsp.directive.variable.alias-no-nameAttribute-specified",
                      aliasAttr.name,null, Diagnostic.Severity.ERROR);
          return;
      }
      if (!isValidAliasAttribute(alias,getTagFileTagInfo(),aliasAttr.name)) {
        return;
      }
    }

    // The variable is known by its given name, or else by its alias.
    String name = (nameGiven != null) ? nameGiven : alias;
    if (dirset._tagVariables.contains(name)) {
        addDiagnostic("jsp.directive.variable.already-specified",
                      tag.name, new Object[] {name}, Diagnostic.Severity.ERROR);
          return;
      }
      tagInfo.addVariable(
        new TagVariableInfo(name, nameAttribute,
                            variableClass, declare, scope));
      dirset._tagVariables.add(name);
  }

  private boolean isValidNameGivenAttribute(String value,
                                          ITagLibraryFeature.ITagInfoEx tagInfo,
                                          IToken first)
  {
    // it can't be the name of the dynamic attribute map, if we have one
    if (dirset.getTagFileInfo().getDynamicAttributeMapName()!=null &&
      dirset.getTagFileInfo().getDynamicAttributeMapName().equals(value)) {
        addDiagnostic("jsp.directive.variable.name-given-duplicate-specified",
                        first, null, Diagnostic.Severity.ERROR);
        return false;
      }

      // nor the name of a declared attribute
      if (tagInfo.getAttributeEx(value) != null) {
        addDiagnostic("jsp.directive.variable.name-given-duplicate-specified",
                      first,null, Diagnostic.Severity.ERROR);
        return false;
      }
      return true;
  }

  private boolean isValidAliasAttribute(String value,
                                       ITagLibraryFeature.ITagInfoEx tagInfo,
                                       IToken first)
  {
    if (tagInfo.getAttributeEx(value)!=null) {
        addDiagnostic("jsp.directive.variable.alias-duplicate-specified",
                         first, null, Diagnostic.Severity.ERROR);
          return false;
      }

      TagVariableInfo[] vars = tagInfo.getTagVariableInfos();
      for (int i=0; i<vars.length; i++) {
        if (vars[i].getNameGiven()!=null &&
          vars[i].getNameGiven().equals(value)) {
            addDiagnostic("jsp.directive.variable.alias-duplicate-specified",
                           first, null, Diagnostic.Severity.ERROR);
            return false;
          }
    }
    return true;
  }

  /**
   * Includes "void", so isPrimitiveType rejects it as an attribute type too.
   */
  public static final String[] TYPE_KEYWORDS = {
      "boolean", "byte", "char", "double", "float", "int", "long", "short", "void"
  };

  private boolean isPrimitiveType(String type)
  {
    for (int i = 0; i < TYPE_KEYWORDS.length; i += 1) {
      if (TYPE_KEYWORDS[i].equals(type)) return true;
    }
    return false;
  }

  protected void checkConfigForFile()
  {
    // Applies to the file being scanned, the root page or the current include, looked up by its
    // path.
    IJspConfigFeature config = getConfigFeature();
    String path = getIncludeInfo() == null ? getRelativePath() : getIncludeInfo().getFile().getDisplayPath();
    if (config != null) {
      IJspConfigFeature.IJspConfigPropertySet set = config.findPropertySet(path);
      // A config is-xml setting wins over the extension; false is remembered so jsp:root cannot
      // switch the page later.
      if (set != null && set.getIsXml() != null) {
        if (set.getIsXml()) {
          setXMLDoc();
        }
        else {
          _configIsNotXML = true;
        }
        return;
      }
    }
    // without a config setting, the extension decides
    if (path.endsWith(".jspx") || path.endsWith(".tagx")) {
      setXMLDoc();
    }
  }

  private void setXMLDoc()
  {
    // The scanner flag follows the current file; dirset's flag records only the root file's mode.
    getScanner().setXmlDoc(true);
    if (getIncludeInfo() == null) {
      dirset._isXMLDocument = true;
    }
  }

  private boolean isWhitespace(Template template)
  {
    // Empty text counts as whitespace; only space, tab, CR and LF are accepted.
    String strText = getText(template.getFirstToken(), template.getLastToken());
    for (int i = 0; i < strText.length(); i++) {
      char ch = strText.charAt(i);
      if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') return false;
    }
    return true;
  }

  private boolean isDoctypeDecl(Template template)
  {
    String strText = getText(template.getFirstToken(), template.getLastToken()).trim();
    return strText.startsWith("<!DOCTYPE") && strText.endsWith(">");
  }

  private String getText(IToken startToken, IToken endToken)
  {
    int start = startToken.getStartingOffset();
    int end = endToken.getEndingOffset();
    // Reads from the current token stream's buffer, so both tokens must belong to the file being
    // scanned.
    return getTokenStream().getTextBuffer().getText(start, end - start);
  }

  protected IJspScriptLanguage getTagScriptLanguage(String language)
  {
    return getLanguage().getTagScriptLanguage(language);
  }

  protected IJspScriptLanguage getScriptLanguage(String language)
  {
    return _analyzer.getLanguage().getScriptLanguage(language);
  }

  protected ILanguage getAttributeLanguage(String language)
  {
    return getLanguage().getAttributeLanguage(language);
  }

  protected ILanguage getTemplateLanguage(String mime)
  {
    return getLanguage().getTemplateLanguage(mime);
  }

  protected ITagLibraryFeature getTagLibraryFeature()
  {
    return (ITagLibraryFeature)getCPL().getFeature(ITagLibraryFeature.class);
  }

  protected IJspConfigFeature getConfigFeature()
  {
    return (IJspConfigFeature)_analyzer.getCPL().getFeature(IJspConfigFeature.class);
  }

  protected String getRelativePath()
  {
    return getRelativePath(getFile());
  }

  protected URI getPath()
  {
    return getFile().getURI();
  }

  protected ILanguage getELLanguage()
  {
    return getLanguage().getELLanguage();
  }

  /**
   * resolve a path against the file currently being scanned; null if the
   * resolved file does not exist.
   */
  protected String resolvePath(String path)
  {
    // Resolves against the file being scanned, the root file or the current include. Example:
    // "dir/page.jsp" with "inc.jspf" gives "dir/inc.jspf"; a malformed URI or a file that does not
    // exist gives null.
    URI rel = null;
    URI main = null;
    try {
      rel = new URI(path);
      IFile file = _analyzer.getFile();
      IIncludeInfo info = getIncludeInfo();
      if (info != null) file = info.getFile();
      main = new URI(getRelativePath(file));
    }
    catch (URISyntaxException e) {
    }
    if (main != null && rel != null) {
      URI resolved = main.resolve(rel);
      if (resolved == null) return null;
      String toRet = resolved.toString();
      if (fileExists(toRet)) return toRet;
      return null;
    }
    return null;
  }

  public IFile getIFileForPath(String path)
  {
    return JspLanguageX.getIFileForPath(getCPL(), path);
  }

  public String getRelativePath(IFile file)
  {
    URI fileURI = JspLanguageX.getIFileURI(file);
    URI relative = JspLanguageX.getRelativePath(fileURI, getCPL());
    if (relative != null) return relative.toString();
    return null;
  }

  public boolean isUnDeclaredNameSpaceErrorEnable()
  {
    return dirset._isErrorOnUndeclaredNamespace;
  }

  public ICPL getCPL()
  {
    return _analyzer.getCPL();
  }

  protected boolean fileExists(String path)
  {
    IFile file = getIFileForPath(path);
    if (file == null) return false;
    return file.exists();
  }

  public IFile getFile()
  {
    return _analyzer.getFile();
  }

  public IJavelin getJavelin()
  {
    return getLanguage().getJavelin();
  }

  public JspLanguageX getLanguage()
  {
    return _analyzer.getLanguage();
  }

  public ITextBuffer getTextBuffer()
  {
    return getTokenStream().getTextBuffer();
  }

  public IAst getAst()
  {
    return _ast;
  }

  protected boolean directoryExists(String path)
  {
    // The leading slash is removed before the lookup.
    if (path.startsWith("/")) path = path.substring(1);
    IFile file = getIFileForPath(path);
    if (file == null) return false;
    return file.exists() && file.isDirectory();
  }


  /**
   * Set by parseEof when the root scanner alone reaches end of input; jspParse then runs the codas
   * and the final checks.
   */
  private boolean _endOfWholeJsp = false; //indicate the end of the whole jsp.
  private IJspCompilerOptions _compilerOptions;


  /**
   * frame for managing the scanner: one per file being scanned
   */
  private static class ScannerFrame
  {
    /**
     * _includeInfo is null only for the root frame.
     */
    final JspScanner _scanner;
    final IIncludeInfo _includeInfo;
    // the token stream of the root file
    final ITokenStream _tokenStream;

    /**
     * For include frames the token stream comes from the include info.
     */
    private ScannerFrame(JspScanner scanner, IIncludeInfo includeInfo)
    {
      _scanner = scanner;
      _includeInfo = includeInfo;
      _tokenStream = null;
    }

    private ScannerFrame(JspScanner scanner, IIncludeInfo includeInfo, ITokenStream tokenStream)
    {
      _scanner = scanner;
      _includeInfo = includeInfo;
      _tokenStream = tokenStream;
    }

    ITokenStream getTokenStream()
    {
      if (_includeInfo == null) return _tokenStream;
      return _includeInfo.getTokenStream();
    }
  }

  void pushScannerFrame(ScannerFrame scannerframe)
  {
    // Asserts that the new frame differs from the top in scanner, token stream and include info.
    ScannerFrame top = getTopScannerFrame();
    assert (top = getTopScannerFrame()) != null;

    assert top._scanner != scannerframe._scanner;
    assert top.getTokenStream() != scannerframe.getTokenStream();
    assert top._includeInfo != scannerframe._includeInfo;

    scannerframes.add(scannerframe);
  }

  void popScannerFrame()
  {
    int last = scannerframes.size() - 1;
    // The root scanner frame at index 0 must never be popped.
    assert last > 0 : "popping frame at index " + last;
    scannerframes.remove(scannerframes.size() - 1);
  }



  protected final List<ScannerFrame> scannerframes;

  /**
   * getScanner and getIncludeInfo both read the top frame, so they change as includes are pushed
   * and popped.
   */
  protected JspScanner getScanner()       { return scannerframes.get(scannerframes.size() - 1)._scanner; }
  protected IIncludeInfo getIncludeInfo() { return getTopScannerFrame()._includeInfo; }

  protected ScannerFrame getTopScannerFrame() { return scannerframes.get(scannerframes.size() - 1); }
  public ITokenStream getTokenStream() { return getTopScannerFrame().getTokenStream(); }
  protected ScannerFrame getRootScannerFrame() { return scannerframes.get(0); }


  /**
   * One per open JSP parent node: the page, an action, a CDATA or an included file.
   */
  private static class Frame
  {
    final JspParentNode _jspnode;

    // either _structureAstNode == _jspnode or _structureAstNode is an ancestor (not equal!)
    // _structureAstNode == null if we should not look for structure parents
    IStructureAstNode _structureAstNode;

    // state passed to the template language
    Object _templateState;

    private Frame(JspParentNode jspnode, IStructureAstNode structureAstNode, Object templateState)
    {
      _jspnode = jspnode;
      _structureAstNode = structureAstNode;
      _templateState = templateState;
    }
  }

  void pushNode(JspParentNode node)
  {
    // A pushed node is its own structure parent.
    Frame frame = new Frame(node, node, null);
    pushFrame(frame);
  }

  void pushFrame(Frame frame)
  {
    Frame top = getTopFrame();
    assert (top = getTopFrame()) != null;

    assert top._jspnode != frame._jspnode;
    // New frames start with the node or null as structure node and with no template state;
    // setTemplateState may change both later.
    assert frame._structureAstNode == frame._jspnode ||
      frame._structureAstNode == null;
    assert frame._templateState == null;

    frames.add(frame);
  }
  void popStructureChildren(int endingOffset)
  {
    // The template language can move the structure node below the frame's node; each such node
    // gets a fake last token at endingOffset as the walk climbs back to the frame's node.
    Frame frame = getTopFrame();
    while (frame._structureAstNode != null &&
           frame._structureAstNode != frame._jspnode)
    {
      frame._structureAstNode.setLastToken(new IStructureAstNode.FakeToken(endingOffset));
      frame._structureAstNode = frame._structureAstNode.getStructureParent();
    }
  }

  void popNode(JspParentNode node, int endingOffset)
  {
    assert inStack(node);

    // Pops frames from the top down to and including node, never the root frame. Example: with
    // page, A, B, C on the stack, popNode(A) gives B and C fake last tokens, pops them and A, then
    // stops at the page.
    boolean fFound = false;
    while (frames.size() > 1) {
      Frame frame = getTopFrame();
      if (frame._jspnode == node) fFound = true;
      else if (fFound) return;

      popStructureChildren(endingOffset);
      if (frame._jspnode != node) {
        // all children of the node get a fake last token, but the node gets it last
        // token assigned later
        frame._jspnode.setLastToken(new IStructureAstNode.FakeToken(endingOffset));
      }
      popFrame();
    }
  }

  boolean inStack(JspParentNode node)
  {
    for (int i = frames.size() - 1; i >= 0; i -= 1) {
      Frame frame = frames.get(i);
      if (frame._jspnode == node) return true;
    }
    return false;
  }

  void popFrame()
  {
    int last = frames.size() - 1;
    assert last > 0 : "popping frame at index " + last;
    frames.remove(frames.size() - 1);
  }

  Object getTemplateState()
  {
    return getTopFrame()._templateState;
  }

  boolean isAncestor(IStructureAstNode ancestor, IStructureAstNode child)
  {
    while (child != null) {
      if (child == ancestor) return true;
      child = child.getStructureParent();
    }
    return false;
  }

  void setTemplateState(IStructureAstNode structureParent, Object state)
  {
    // In the root file the state may name a structure parent, which must lie at or below the top
    // node; in an include only the state is stored.
    if (getIncludeInfo() == null) {
      assert structureParent != null;
      assert isAncestor(getTopJspNode(), structureParent);

      getTopFrame()._structureAstNode = structureParent;
    }
    getTopFrame()._templateState = state;
  }

  protected Frame getRootFrame()
  {
    return frames.get(0);
  }

  protected Frame getTopFrame()
  {
    return frames.get(frames.size() - 1);
  }

  protected Page getPage()
  {
    return (Page)getRootFrame()._jspnode;
  }

  protected JspParentNode getTopJspNode() { return getTopFrame()._jspnode; }
  protected IStructureAstNode getTopStructureNode() { return getTopFrame()._structureAstNode; }

  protected final List<Frame> frames;

  protected IJspScriptLanguage scriptLang;
  private ILanguage templateLang;

  /**
   * the directive state collected while parsing the page.
   */
  protected DirectiveSet dirset;
  /**
   * Created with the template language at the first template; once it exists, content-type changes
   * rebuild the template language.
   */
  private JspTemplateContext templateContext;
  /**
   * Created in jspParse; its errors go through PageDirectiveErrorHandler.
   */
  private ConfigurationParser configParser = null;
  /**
   * Fetched on first use by jspParse or getTagLibInfo.
   */
  private ITagLibraryFeature tagLibFeature;
  /**
   * Set when the config says the file is not XML; jsp:root then reports an error instead of
   * switching mode.
   */
  private boolean _configIsNotXML;
  /**
   * Encoding from the first XML prolog, or from the root file's prolog.
   */
  private String _xmlPrologEncoding;
  private String _detectedEncoding;
  /**
   * Encoding from the config property set; null when it names none.
   */
  private String _configSetPageEncoding;
  /**
   * True once the page names an encoding by pageEncoding, a contentType charset or an XML prolog.
   */
  private boolean _isPageSpecfiyEncoding;

  //hold a reference of the _analyzer.
  JspAnalyzer _analyzer;

  /**
   * Doctype values from jsp:output; a later conflicting value is reported.
   */
  private String _doctypeSystem=null;
  private String _doctypeRootElement=null;
  private String _doctypePublic=null;

  /**
   * Directive and config state of one parse, handed to the Page as its directives; it also holds
   * the tag library maps and xmlns scopes the parser consults.
   */
  static class DirectiveSet
    implements IJspDirectives
  {
    /**
     * Null until an extends attribute has been parsed.
     */
    public IDirectiveInfo getExtends()
    {
      if (extendz == null) return null;
      return new DirectiveInfo(extendz, extendsInclude);
    }


    public IDirectiveInfo[] getImports()
    {
      // imports and importsIncludes are always appended together, so index i pairs a token stream
      // with its include info.
      IDirectiveInfo[] result = new IDirectiveInfo[imports.size()];
      for (int i = imports.size() - 1; i >= 0; i -= 1) {
        result[i] = new DirectiveInfo(imports.get(i), importsIncludes.get(i));
      }
      return result;
    }

    public IIncludeInfo[] getImportIncludes()
    {
        return importsIncludes.toArray( new IIncludeInfo[0] );
    }
    public List getOutputActions(){
      return outputActions;
    }

    public Set getStaticIncludes()
    {
      return Collections.unmodifiableSet(staticIncludes);
    }

    public Set getReferencedTagFiles() {
      return Collections.unmodifiableSet(referencedTagFiles);
    }

    public void addStaticIncludes(String relativePath) {
      if (relativePath==null) return;

      staticIncludes.add(relativePath);
    }

    public void addReferencedTagFiles(String relativePath) {
      if (relativePath==null) return;

      referencedTagFiles.add(relativePath);
    }


    public boolean isSessionAware()
    {
      return session;
    }

    public int getBufferSize()
    {
      return bufferSize;
    }

    public boolean isAutoFlushed()
    {
      return autoFlush;
    }


    public boolean isThreadSafe()
    {
      return isThreadSafe;
    }

    public String getInfo()
    {
      return info;
    }


    public boolean isErrorPage()
    {
      return isErrorPage;
    }

    public String getErrorPage()
    {
      return errorPage;
    }


    public String getContentType()
    {
      return contentType;
    }


    public String getPageEncoding()
    {
      return pageEncoding;
    }


    /**
     * Both maps keep the first library seen: by prefix for lookups and by URI for validation.
     */
    private void addTagLibrary(ITagLibraryFeature.ITagLibInfoEx taglib) {
        if (taglib != null) {
              if (!_jspTagLibs.containsKey(taglib.getPrefixString())) {
                  _jspTagLibs.put(taglib.getPrefixString(), taglib);
              }
              if (!_taglibsToValidate.containsKey(taglib.getURI())) {
                  _taglibsToValidate.put(taglib.getURI(), taglib);
              }
        }
    }

    private void addXMLTagLibrary(ITagLibraryFeature.ITagLibInfoEx taglib) {
        if (taglib != null) {
              if (!_taglibsForXML.containsKey(taglib.getURI())) {
                  _taglibsForXML.put(taglib.getURI(), taglib);
              }
          }
    }

    private void putCheckedTagLibrary(String prefix, NamespaceInfo nsInfo) {
      // A null prefix is not recorded.
      if(prefix != null)
        _taglibsChecked.put(prefix,nsInfo);
    }
    private NamespaceInfo getCheckedTagLibrary(String prefix) {
      return (NamespaceInfo)_taglibsChecked.get(prefix);
    }
    public FunctionCheckStatus getFunctionCheckedStatus(String funcName)
    {
      // A map never created and a missing entry both read as UNCHECKED.
      if(funcCheckMap == null)
         return FunctionCheckStatus.UNCHECKED;
      FunctionCheckStatus result = funcCheckMap.get(funcName);
      if(result == null)
        return FunctionCheckStatus.UNCHECKED;
      else return result;
    }
    public void setFunctionCheckedStatus(String funcName, FunctionCheckStatus status)
    {
      if(funcCheckMap == null)
        funcCheckMap = new HashMap<String,FunctionCheckStatus>();
      funcCheckMap.put(funcName, status);

    }
    public Map getTagLibraries()
    {
      return _jspTagLibs;
    }

    public boolean isTagFile()
    {
      return _isTagFile;
    }

    public ITagLibraryFeature.ITagFileInfoEx getTagFileInfo()
    {
        if (!isTagFile()) return null;
        return _tagFileInfo;
    }

    public boolean isELIgnored()
    {
      return _isELIgnored;
    }


    public Map getElementAttributes()
    {
      return _elementAttributes;
    }


    public boolean getOmitXmlDeclaration()
    {
      return _omitXmlDeclaration;
    }

    public void setOmitXmlDeclaration(boolean omit)
    {
        // Only the first call takes effect; jspParse writes the field directly, outside this
        // guard.
        if (_omitXmlDeclarationSet) return;

        _omitXmlDeclaration = omit;
        _omitXmlDeclarationSet = true;
    }


    public boolean isScriptingInvalid()
    {
      return _isScriptingInvalid;
    }

    public boolean isDeferredSyntaxAllowedAsLiteral()
    {
      return _isDeferredSyntaxAllowedAsLiteral;
    }

    public boolean isTrimDirectiveWhitespaces()
    {
      return _isTrimDirectiveWhitespaces;
    }
    public boolean isXMLDocument()
    {
      return _isXMLDocument;
    }

    public boolean isErrorOnUndeclaredNamespace()
    {
        return _isErrorOnUndeclaredNamespace;
    }

    public void addMappedFunctions(Set functions)
    {
        // contains uses set equality, so a set equal to one already listed is not added again.
        if (!mappedFunctions.contains(functions)) {
                mappedFunctions.add(functions);
            }
    }

    public List getMappedFunctions()
    {
        return mappedFunctions;
    }

    private static final class DirectiveInfo
      implements IDirectiveInfo
    {
      private DirectiveInfo(ITokenStream tokenStream, IIncludeInfo includeInfo)
      {
        _ts = tokenStream;
        _include = includeInfo;
      }

      public ITokenStream getTokenStream() { return _ts; }
      public IIncludeInfo getIncludeInfo() { return _include; }

      private final ITokenStream _ts;
      private final IIncludeInfo _include;
    }

    public void addXMLNamespace(Action action, final TagNode.Attribute attr)
    {
      String attrName = attr.getName();
      String attrValue = attr.getValue();

      // Example: <a xmlns:c="u1"> then <b xmlns:c="u2"> stacks u2 over u1 for "c"; closing b
      // removes u2, so "c" means u1 again. A bare "xmlns" binds the prefix "".
      if (attrName.startsWith("xmlns")) {
        String prefix = "";
        int index = attrName.indexOf(":");
        if (index != -1) {
          prefix = attrName.substring(index + 1);
        }
        LinkedList<String> stack = _jspXMLTagLibs.get(prefix);
        if (stack == null) {
          stack = new LinkedList<String>();
          _jspXMLTagLibs.put(prefix, stack);
        }
        stack.addFirst(attrValue);

        // Records which prefixes this action declared so popXMLNamespace can undo exactly those.
        LinkedList<String> list = _actionPrefixMap.get(action);
        if (list == null) {
          list = new LinkedList<String>();
          _actionPrefixMap.put(action, list);
        }
        list.add(prefix);
      }
    }

    public void popXMLNamespace(Action action)
    {
      // Actions that declared nothing are skipped.
      LinkedList<String> list = _actionPrefixMap.get(action);
      if (list == null) {
        return;
      }
      for (String prefix : list) {
        LinkedList<String> stack = _jspXMLTagLibs.get(prefix);
        if (stack != null) {
          if (!stack.isEmpty()) {
            stack.removeFirst();
          }
          else {
            _jspXMLTagLibs.remove(prefix);
          }
        }
      }
      _actionPrefixMap.remove(action);
    }

    public List getTagAttrtibutes() { return _tagAttributes; }

    public List getTagVariables()   { return _tagVariables; }

    public boolean isJsp2Dot1()     { return _isJsp2Dot1; }

    public boolean containsNameFromAttributes()     { return _nameFromAttributes.size()>0; }


    /* persistent data about the page transformation */
    private Map attrs = new HashMap();

    /**
     * Starting values before any directive: java, session on, an 8192-byte buffer, autoFlush on,
     * thread safe, not an error page.
     */
    private String language="java";
    /**
     * Created by the first script parse; see getNestedScriptLanguage.
     */
    private Language nestedLang=null;

    private ITokenStream extendz=null;
    private IIncludeInfo extendsInclude = null;
    private String extendzName = "";
    private ArrayList<ITokenStream> imports = new ArrayList<ITokenStream>();
    private ArrayList<IIncludeInfo> importsIncludes = new ArrayList<IIncludeInfo>();
    private boolean session = true;
    private int bufferSize = 8192;
    private boolean autoFlush = true;
    private boolean isThreadSafe = true;
    private String info = null;
    private boolean isErrorPage = false;
    private String errorPage = null;
    private String contentType = null;
    private String pageEncoding=null;
    private boolean _isTagFile;
    private List outputActions = null;

    private ITagLibraryFeature.ITagFileInfoEx _tagFileInfo;

    private boolean _isELIgnored;

    private boolean _isDeferredSyntaxAllowedAsLiteral;


    private boolean _isTrimDirectiveWhitespaces;

    protected boolean _containsDoctypeDecl;
    private boolean _isErrorOnUndeclaredNamespace ;

    /* this are data that are important for all pages */
    private Map _elementAttributes = new HashMap();
    private boolean _omitXmlDeclaration = true;
    private boolean _omitXmlDeclarationSet = false;
    private boolean _isScriptingInvalid = false;

    private List mappedFunctions = new ArrayList();

    /**
     * Insertion-ordered, so validateTagLibraries visits libraries in the order they were added.
     */
    private Map _jspTagLibs = new LinkedHashMap();
    /**
     * For each prefix, a stack of URIs from the xmlns attributes in scope, innermost first.
     */
    private Map<String, LinkedList<String>> _jspXMLTagLibs = new HashMap<String, LinkedList<String>>();
    private Map<String, JspScanner.ActionPrefixDiagnostic> _undelcaredActionPrefix = new HashMap<String,JspScanner.ActionPrefixDiagnostic>();
    private Map _taglibsChecked = new HashMap();
    public Map _taglibsToValidate = new HashMap();
    public Map _taglibsForXML = new HashMap();
    private Map<String, FunctionCheckStatus> funcCheckMap;
    private boolean _isXMLDocument;
    private Set staticIncludes = new ArraySet();
    private Set referencedTagFiles = new ArraySet();

    /* for tag files */
    private List _tagVariables;
    private Set _nameFromAttributes = new ArraySet();
    private List _tagAttributes;

    // the error page attr is remembered for our self reference sanity check
    private TagNode.Attribute errorPageAttr = null;

    private Map<Action, LinkedList<String>> _actionPrefixMap = new HashMap<Action, LinkedList<String>>();

    private boolean _isJsp2Dot1 = false;

  }


  /**
   * Turns ConfigurationParser's buffer and content-type callbacks into diagnostics on the given
   * token; an illegal charset is only a warning.
   */
  private class PageDirectiveErrorHandler
    implements ConfigurationErrorHandler
  {
    public void handleBufferConfigConflict(IToken token)
    {
      addDiagnostic("jsp.directive.page.autoFlush-buffer-incompatible", token,
                    null, Diagnostic.Severity.ERROR);
    }

    public void handleBufferCaseSensitive(IToken token)
    {
      addDiagnostic("jsp.directive.page.buffer.none",
                    token, null, Diagnostic.Severity.ERROR);
    }

    public void handleBufferIllegalFormat(IToken token)
    {
      addDiagnostic("jsp.directive.page.illegal.buffer",
                    token, null, Diagnostic.Severity.ERROR);
    }

    public void handleBufferIntegerError(IToken token)
    {
      addDiagnostic("jsp.directive.attr.integer.invalid",
                    token, null, Diagnostic.Severity.ERROR);
    }

    public void handleIllegalContentTypeError(IToken token)
    {
      addDiagnostic("jsp.directive.page.illegal.charset",
                    token, null, Diagnostic.Severity.WARNING);
    }
  }

}
