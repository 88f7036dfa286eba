package weblogic.jsp.internal.jsp;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.jsp.IJspCompilerOptions;
import weblogic.jsp.compiler.jsp.IJspConfigFeature;
import weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.compiler.jsp.JspExtensionManager;
import weblogic.jsp.internal.jsp.config.JspConfigFeatureX;
import weblogic.jsp.internal.jsp.el.ELAttributeLanguage;
import weblogic.jsp.internal.jsp.el.JspExpressionLanguage;
import weblogic.jsp.internal.jsp.el21.ELLanguage;
import weblogic.jsp.internal.jsp.filereferences.FileReferencesImpl;
import weblogic.jsp.internal.jsp.tag.TagLanguageX;
import weblogic.jsp.internal.jsp.utils.JavaTransformUtils;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.jsp.FileReferences;
import weblogic.jsp.languages.jsp.IJspExtensionChecker;
import weblogic.jsp.languages.jsp.IJspLanguage;
import weblogic.jsp.languages.jsp.IJspScriptLanguage;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.encoding.ClassEncodingProxy;
import weblogic.jsp.wlw.util.encoding.EncodingManager;
import weblogic.jsp.wlw.util.filesystem.FS;
import weblogic.jsp.wlw.util.filesystem.mds.MDSFile;

public class JspLanguageX extends Language implements IJspLanguage
{
  public static final boolean EL21_ENABLED = true;

  private Map _scriptLangs = new HashMap();
  private Map _tagScriptLangs = new HashMap();
  private Map _attributeLangs = new HashMap();
  private Map _templateLangs = new HashMap();
  private TagLanguageX _tagLanguage;
  private JspExpressionLanguage _elLanguage;
  private ELAttributeLanguage _elAttributeLanguage;
  private ELLanguage _elLanguageAdapter;
  private List _extensionCheckers;
  public static final String COOKIE_JAVA_CLASSNAME = "JavaClassName";

  /** Used Internally */
  public static final char rootDelimiterChar = '!';

  static {
    // Registers encoders when the class loads, before any instance exists; jspx and tagx share the
    // XML encoder.
    EncodingManager.addIEncoding("jsp",  new ClassEncodingProxy(JspEncoder.class.getName()));
    EncodingManager.addIEncoding("jspx", new ClassEncodingProxy(JspEncoder.JspxEncoder.class.getName()));
    EncodingManager.addIEncoding("tagx", new ClassEncodingProxy(JspEncoder.JspxEncoder.class.getName()));
    EncodingManager.addIEncoding("tag",  new ClassEncodingProxy(TagEncoder.class.getName()));
  }

  public ILanguage.LanguageType getLanguageType() {
      return ILanguage.LanguageType.ROOT_ONLY;
  }

  public static boolean s_isPossibleCompletionChar(char ch) {
    return ch                == '<'
        || ch                == '/'
        || ch                == ' '
        || ch                == '@'
        || ch                == '='
        || ch                == '"'
        || ch                == '.'
        || ch                == '{'
        ;
  }

  public boolean isPossibleCompletionChar(char ch) {
    return s_isPossibleCompletionChar(ch);
  }

  public JspLanguageX(IJavelin javelin) {
    this("jsp", javelin);

    // register our default languages
    javelin.setDefaultLanguageForExtension("jsp", this);
    javelin.setDefaultLanguageForExtension("jspx", this);
    
    javelin.setDefaultLanguageForExtension("tag", this);
    javelin.setDefaultLanguageForExtension("tagx", this);

    javelin.registerFeature(ITagLibraryFeature.class, JspTagLibraryFeature.class);
    javelin.registerFeature(ITagHandlerInfoFeature.class, JspTagHandlerInfoFeature.class);
    // File-reference support and transforms are installed only when not running from the command
    // line.
    if (!getJavelin().isCommandline()) {
      FileReferences.set (new FileReferencesImpl());
      FileRefTransforms.registerTransforms();
    }

  }

  public JspLanguageX(String name, IJavelin javelin) {
    super(name, javelin);

    _tagLanguage = new TagLanguageX("tag", javelin);
    _elLanguage = new JspExpressionLanguage("JSP Expression Language", javelin);
    _elAttributeLanguage = new ELAttributeLanguage(javelin);
    _elLanguageAdapter = new ELLanguage("EL 3.0 Languae", javelin);
    
    addScriptLanguage("java", new JspJavaLanguageX());
    addTagScriptLanguage("java", new TagFileJavaLanguageX());
    // "jspel" is mapped to the EL adapter ahead of time, so getAttributeLanguage never consults
    // the extension manager for it.
    _attributeLangs.put("jspel", _elLanguageAdapter);
  }


  // Methods of inherited  interface Language.

  public IAnalyzer createAnalyzer(ICPL cpl, IFile sourceFile) {
    return new JspAnalyzer(this, sourceFile, cpl);
  }

  public String getTokenClass(int type) {
    return JspTokenInfoFeature.getTokenName(type);
  }

  public String[] getTokenClasses() {
    return JspTokenInfoFeature.s_getTokenNames();
  }

  protected IJspScriptLanguage getScriptLanguage (String name) {
    return (IJspScriptLanguage ) _scriptLangs.get(name);
  }

  protected IJspScriptLanguage getTagScriptLanguage (String name) {
    return (IJspScriptLanguage ) _tagScriptLangs.get(name);
  }

  protected ILanguage getAttributeLanguage (String name) {
    // Entries found through JspExtensionManager are cached, so later lookups for the same name
    // never query the manager again; a null result is not cached and is looked up again each time.
    ILanguage ret = (ILanguage) _attributeLangs.get(name);
    if (ret != null)
      return ret;

    ret = JspExtensionManager.getAttributeLanguage(getJavelin(), name);
    if (ret != null) {
      _attributeLangs.put(name, ret);
    }

    return ret;
  }

  protected TagLanguageX getTagLanguage() {
    return _tagLanguage;
  }

  protected ILanguage getELLanguage() {
    // returns the EL adapter, not _elLanguage
    return _elLanguageAdapter;
  }

  public ILanguage getELAttributeLanguage() {
    return _elLanguageAdapter;
  }

  public void addTagScriptLanguage (String name, IJspScriptLanguage scriptLang) {
    _tagScriptLangs.put(name, scriptLang);
  }


  public void addScriptLanguage (String name, IJspScriptLanguage scriptLang) {
    _scriptLangs.put(name, scriptLang);
  }
  public void addTemplateLanguage(String mime, ILanguage lang) {
    _templateLangs.put(mime, lang);
  }
  public ILanguage getTemplateLanguage(String mime) {
    return (ILanguage) _templateLangs.get(mime);
  }

  public boolean acceptsArbitraryFile(IFile file, ICPL cpl) {
    // Files with a .jsp or .jspx file name extension are always accepted.

    if (!file.exists() || file.isDirectory() || file.isArchive()) {
      return false;
    }

    String extn = file.getNameExtension(false);
    if ("jsp".equalsIgnoreCase(extn) || "jspx".equalsIgnoreCase(extn)) {
      return true;
    }

    // Now check if the file is configured to be used as JSP.
    // Configuration is read from this CPL.
    IJspConfigFeature config = JspConfigFeatureX.createFeature(cpl);

    // Now find the location of the file.
    String toMatch = null;
    URI uri = file.getURI();

    // ok, now we match from the URI that we have

    // get the web app feature.
    IWebAppProjectFeature webapp = (IWebAppProjectFeature)
      cpl.getFeature(IWebAppProjectFeature.class);
    if (webapp != null) {
      // get the roots. Urgh, for each root, check if the file is contained in it.
      URI[] paths = webapp.getRoots();
      for (int i=0; i<paths.length; i++) {
        URI _uri = paths[i].relativize(uri);
        // take the first root that the file could be relativized against
        if (!_uri.equals(uri)) {
          toMatch = _uri.toString();
          break;
        }
      }
    }

    // try with the ssp
    if (toMatch == null)
    {
      String ssp  = uri.getSchemeSpecificPart();
      int iDelim  = ssp.lastIndexOf(rootDelimiterChar);
      if (iDelim != -1) {
        // Skips the delimiter and the character after it, so for "x.jar!/a/b.jsp" this yields
        // "a/b.jsp"; a following "//" is cut down to a single "/".
        ssp = ssp.substring(iDelim+2);
        if (ssp.startsWith("//"))
          ssp = ssp.substring(1);
        toMatch = ssp;
      }
    }

    return config.isJspFile(toMatch);
  }

  public static IFile getProjectRoot(ICPL cpl) {
    URI ret = null;
    int cchMin = Integer.MAX_VALUE;
    IWebAppProjectFeature webapp = (IWebAppProjectFeature)
      cpl.getFeature(IWebAppProjectFeature.class);
    if (webapp != null) {
      URI[] paths = webapp.getRoots();
      for (URI path : paths) {
        String strRoot = String.valueOf(path);
        // Picks the root whose string form is shortest, with the earliest one winning ties;
        // returns null when there is no web app feature or no roots.
        if (strRoot.length() < cchMin) {
          cchMin = strRoot.length();
          ret = path;
        }
      }
    }
    return ret != null ? FS.getIFile(ret) : null;
  }
  
  public static URI getRelativePath(URI uri, ICPL cpl) {
    assert uri != null : "Illegal argument";

    IWebAppProjectFeature webapp = (IWebAppProjectFeature)
      cpl.getFeature(IWebAppProjectFeature.class);
    if (webapp != null) {
      URI[] paths = webapp.getRoots();

      for (int i=0; i<paths.length; i++) {
        URI rel = paths[i].relativize(uri);
        // If relativization is successful, return that.
        if (!rel.equals(uri))  {          
          // If we are relative to META-INF/resources...remove META-INF/resources      
          rel = processJspInJar (uri,rel);
          return rel;
        }
      }
    }

    // none of the root paths could be relativized to the uri,
    // so fall back to the part after the last '!' delimiter
    String ssp  = uri.getSchemeSpecificPart();
    int iDelim = ssp.lastIndexOf(rootDelimiterChar);

    URI uriRoot = null;
    try {
      if (iDelim == -1)
        return null;
      // Skips the delimiter and the one character after it, then drops one leading "/", so
      // "x.jar!/a/b.jsp" gives "a/b.jsp".
      ssp = ssp.substring(iDelim+2);
      if (ssp.startsWith("/"))
        ssp = ssp.substring(1);

      // If we are relative to META-INF/resources...remove META-INF/resources      
      return processJspInJar(uri,new URI(ssp));
    } catch (URISyntaxException use) { 
      assert false : "Could not create URI: " + use.toString();
      return null;
    }
  }
  
  public static IFile getIFileForPath(ICPL cpl ,String path) {
      //Relative to web root
      //Return IFile
      IFile ret = null;
      IWebAppProjectFeature webapp = (IWebAppProjectFeature)
      cpl.getFeature(IWebAppProjectFeature.class);
      // a path that did not resolve (an include of a missing file) has no file
      if (webapp != null && path != null) {
        URI resource = webapp.findResource(path);
        if (resource != null){
          return FS.getIFile(resource);      
        } 
      }  
    
      return ret;
  }

  public void registerAttributeLanguage(String languageName,
                                        ILanguage language) {
    // Does nothing in command-line mode; the first language registered for a name wins and later
    // ones are ignored.
    if (!getJavelin().isCommandline()) {
      if (_attributeLangs.containsKey(languageName)) {
        return;
      }
      _attributeLangs.put(languageName, language);
    }
  }

  public void addExtensionChecker(IJspExtensionChecker checker) {
    // Checkers are kept only outside command-line mode; the list is created on first use.
    if (!getJavelin().isCommandline()) {
      if (_extensionCheckers == null)
        _extensionCheckers = new ArrayList();

      _extensionCheckers.add(checker);
    }
  }

  /**
   * Returns the extension of the file without the ".". If
   * that extension is not one of the JSP extensions,
   * then returns <i>jsp</i>.
   */
  public String getDefaultExtension(IFile file) {
    String extension = file.getNameExtension(false);
    // Comparison is case-sensitive here, unlike acceptsArbitraryFile, so "JSP" falls back to
    // "jsp".
    if (!"jsp".equals(extension) && !"jspx".equals(extension) &&
        !"tag".equals(extension) && !"tagx".equals(extension)) {
      extension = "jsp";
    }
    return extension;
  }

  public List getExtensionCheckers() {
    // this will always be non-null.
    List lstGlobal = JspExtensionManager.getExtensionCheckers();
    List lstThis = (_extensionCheckers == null) ? Collections.EMPTY_LIST : _extensionCheckers;

    // Returns one of the source lists itself when the other is empty, so callers must not modify
    // the result; otherwise global checkers come before this instance's.
    if (lstGlobal.size() == 0)
      return lstThis;

    if (lstThis.size() == 0)
      return lstGlobal;

    ArrayList ret = new ArrayList(lstThis.size() + lstGlobal.size());
    ret.addAll(lstGlobal);
    ret.addAll(lstThis);

    return ret;
  }

  // implementation of ILanguage methods
  //
  public String[] getOutputFile(String relPathName) {
    String ret = JavaTransformUtils.getClassName(relPathName);
    // Returns null when no class name can be derived; otherwise a single "<name>.class" entry.
    if (ret == null)
      return null;
    return new String[] {
          ret + '.' + "class"};
  }

  /**
   * This method removes META-INF/resources from relative urls in jars
   */
  public static URI processJspInJar (URI fileURI, URI uri) {
    // Only URIs that contain "!/META-INF/resources" are changed; "META-INF/resources/a.jsp"
    // becomes "a.jsp", and a path outside that prefix comes back unchanged from relativize.
    if (fileURI.toString().indexOf("!/META-INF/resources") != -1) {
      URI toRemove = URI.create("META-INF/resources");
      // If we are relative to META-INF/resources...remove META-INF/resources    
      uri = toRemove.relativize(uri);        
    }
    return uri;
  }
  
  /**
   * This method gets the uri from a IFile
   * If it is a MDSFile, the obtain the original URI
   * 
   * @param file - IFile if any 
   * @return uri obtained from the File
   */
  public static URI getIFileURI (IFile file) {
    URI fileURI = null;
    // MDSFile reports its resource URI instead of getURI.
    if (file instanceof MDSFile)
      fileURI = ((MDSFile)file).getResourceURI();
    else
      fileURI = file.getURI();
  
    return fileURI;
  }
  
  /**
   * This method given a plain resource (e.g /faces/mypage.xhtml) finds the
   * entry on the web path through the IWebAppProjectFeature of the cpl.
   * 
   * @param cpl - The cpl of the file to be compiled
   * @param uri resource to be searched
   * @return URI the location of the resource or null if not found
   */
  public static URI findResource(ICPL cpl, String uri) {
    IWebAppProjectFeature webapp = 
      (IWebAppProjectFeature) cpl.getFeature(IWebAppProjectFeature.class);
  
    if (webapp != null) {
      return webapp.findResource(uri);
    }  
    
    return null;
  }

  /**
   * A convenience method for checking the value of the "backwardCompatible"
   * compiler option.
   *
   * @param cpl ICPL
   * @return boolean true if the option has been set to true.
   */
  public static boolean isBackwardCompatible(ICPL cpl) {
    IJspCompilerOptions options = (IJspCompilerOptions)
      cpl.getFeature(IJspCompilerOptions.class);
    if (options == null) return false;
    // Only a case-insensitive "true" enables the option; a missing feature or value means false.
    return "true".equalsIgnoreCase(options.getCompilerOption("backwardCompatible"));
  }

  /**
   * Are we looking at a webapp that is version 2.5 or later
   * @param cpl
   * @return true if the web.xml for this webapp specifies version 2.5 or later,
   * false otherwise or when in doubt
   */
  public static boolean isWebappVersion2Dot5(ICPL cpl) {
    IWebAppProjectFeature webFeature =
        (IWebAppProjectFeature) cpl.getFeature(IWebAppProjectFeature.class);

    if (webFeature == null) {
      return false;
    }

    try {
      // A missing or non-numeric version counts as below 2.5; ">= 2.5" compares a float, so "3.0"
      // also passes.
      float ver = Float.parseFloat(webFeature.getVersion());
      return (ver >= 2.5);
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * @param cpl
   * @return pre 2.5 or 2.5 with backward compatibility flag on
   */
  public static boolean isCompatible(ICPL cpl) {
    // True for pre-2.5 web apps, or for 2.5+ when the "backwardCompatible" option is "true".
    boolean ret = (! isWebappVersion2Dot5(cpl)) || isBackwardCompatible(cpl);
    return ret;
  }
}
