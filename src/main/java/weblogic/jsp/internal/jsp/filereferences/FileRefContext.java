/*
 * Resolves file references written in a JSP into URIs, relative to the JSP file, to the web
 * application root, or, for application-scoped paths, to the context path of this or another web
 * application project. The same resolution drives path completion and the lookup of a referenced
 * file. Resolution strips any query and fragment, rejects values with a scheme or a leading "//",
 * encodes spaces and hands the final join to FileReferencesImpl.resolve. Warnings are reported
 * only after setTokenRange has supplied a diagnostic list and both tokens, and per-URI existence
 * results are cached in a lazily created map.
 */
package weblogic.jsp.internal.jsp.filereferences;

import java.io.File;
import java.io.FileFilter;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.compiler.CheckResultMap;
import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.IHelperEnvironment;
import weblogic.jsp.languages.jsp.IFileReferences;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.ArrayMap;
import weblogic.jsp.wlw.util.ArraySet;
import weblogic.jsp.wlw.util.filesystem.FS;

public class FileRefContext implements IFileReferences.IFileReferenceContext {
  /**
   * Web application root found for the file; when none is found it falls back to the JSP file
   * itself, so root-relative paths then resolve against the file.
   */
  private IFile rootPath;
  private IFile filePath;
  private String contextPath;
  private DiagnosticList _diagnosticList;
  private IToken tkStart, tkEnd;
  
  private ICPL _cpl;
  private IWebAppProjectFeature _webAppProjectFeature;
  private IWebAppProjectFeature[] _webApps;
  
  private Map properties;
  /**
   * Maps each reference URI to a Boolean telling whether it exists, so each URI is checked on disk
   * and registered as a dependency at most once per context.
   */
  private Map files;
  /**
   * Collects every URI passed to addReference; the shown code only adds to it.
   */
  private Set references;
  private IAnalyzer.ILanguageEnvironment _langEnv;
  private CheckResultMap _checkResultMap;
  
  public Object getCheckResultCookie(Object key) {
    if (_checkResultMap == null) {
      return null;
    }
    return _checkResultMap.get(key);
  }
  
  /**
   * Cookies are kept only when both a language environment and a result map were supplied;
   * otherwise they are dropped and getCheckResultCookie keeps returning null.
   */
  public void setCheckResultCookie(Object key, Object cookie) {
    if (_langEnv == null) {
      return;
    }
    if (_checkResultMap == null) {
      return;
    }
    _checkResultMap.put(key, cookie);
  }
  
  public FileRefContext(IWebAppProjectFeature webAppProjectFeature, ICPL cpl, IAnalyzer.ILanguageEnvironment langEnv, IHelperEnvironment helper, CheckResultMap checkResultMap, IFile file) {
    _webAppProjectFeature = webAppProjectFeature;
    filePath = file;
    rootPath = FS.getIFile(webAppProjectFeature.findRoot(file.getURI().toString()));
    if (rootPath == null) {
      rootPath = filePath;
    }
    _cpl = cpl;
    contextPath = webAppProjectFeature.getContextPath(); 
    _langEnv = langEnv;
    _checkResultMap = checkResultMap;
  }

  private Map getProperties() {
    if (properties == null) {
      properties = new ArrayMap();
    }
    return properties;
  }

  private Set getReferences() {
    if (references == null) {
      references = new ArraySet();
    }
    return references;
  }

  private Map getFiles() {
    if (files == null) {
      files = new ArrayMap();
    }
    return files;
  }
  
  private IWebAppProjectFeature[] getWebApps() {
    if (_webApps == null) {
      _webApps = _webAppProjectFeature.getWebAppProjects();
    }
    return _webApps;
  }

  public URI getRootPath() {
    return rootPath.getURI();
  }

  public URI getFilePath() {
    return filePath.getURI();
  }
  
  public String getContextPath() {
    return contextPath;
  }

  public void setProperty(String key, Object value) {
    getProperties().put(key, value);
  }

  public Object getProperty(String key) {
    return getProperties().get(key);
  }
  
  /**
   * Must be called before references are resolved or checked, because addDiagnostic and linkCheck
   * report nothing while the list or either token is null.
   */
  public void setTokenRange(DiagnosticList diagnosticList, IToken tkStart, IToken tkEnd) {
    this._diagnosticList = diagnosticList;
    this.tkStart = tkStart;
    this.tkEnd = tkEnd;
  }
  
  public void addDiagnostic(String messageKey, Object[] args) {
    if (_diagnosticList == null) return;
    if (tkStart == null || tkEnd == null) return;
    // The warning spans from the start of tkStart to the end of tkEnd, so it covers the whole
    // attribute or tag the tokens bound.
    _diagnosticList.add(tkStart.getStartingOffset(), tkEnd.getEndingOffset(), 
        messageKey, args, Diagnostic.Severity.WARNING);
  }

  public void addDirectoryDependency(URI directory) {
    // Dependencies on directories are not tracked.
  }

  public void addReference(URI referenceFile, boolean isLocal) {
    linkCheck(referenceFile, isLocal);
    getReferences().add(referenceFile); 
  }

  /**
   * Does no work for a non-local reference when there are no tokens to attach a warning to; local
   * references are still checked so their dependency gets registered.
   */
  private void linkCheck(URI referenceFile, boolean local) {
    boolean reportDiagnostic = (tkStart != null && tkEnd != null);
    if (!local && !reportDiagnostic) {
      return;
    }

    Boolean b = (Boolean) getFiles().get(referenceFile);
    if (b == null) {
      IFile fl = FS.getIFile(referenceFile);
      if (fl != null) {
        b = fl.exists()?Boolean.TRUE:Boolean.FALSE;
        if (_langEnv != null) {
          _langEnv.addDependency(fl, true);
        }
      } else {
        b = Boolean.FALSE;
      }
      getFiles().put(referenceFile, b);
    }
    // A cached FALSE warns again on each call, so a missing file referenced twice in one range
    // yields two warnings.
    if (reportDiagnostic && !b.booleanValue()) {
      addDiagnostic("jsp.file-reference.noexist", null);
    }
  }

  public URI urlToReferenceSource(String value) {
    return urlToReference(value, false);
  }
  public URI urlToReferenceApplication(String value) {
    return urlToReference(value, true);
  }

  /**
   * Returns null when "disable-url" is set, when the value is empty, has a scheme or starts with
   * "//", when no root applies, or when resolution throws.
   */
  private URI urlToReference(String value, boolean appliccation) {

    // The property "disable-url" is used by the Link Target
    // transformation to disable the redundant diagnostic
    // produced by cases. This solution is a little hackish,
    // but it does work
    if (getProperty("disable-url") != null) {
      return null;
    }
    if (value == null || value.length() == 0) {
      return null;
    }

    // Chop off the query and fragment identifier, if any
    int fragStart = getUriEnd(value);
    // For "a/b.jsp?x=1#top" getUriEnd returns 7, leaving "a/b.jsp".
    if (fragStart != -1) {
      value =  value.substring(0, fragStart);
    }

    URI root = null;
    // Ignore file names that include a scheme or are treated as 
    // protocol-relative URLs. We only handle servlet-specific file 
    // references - directories relative to the application and file names
    // relative to the JSP.
    if (value.indexOf(':') >= 0 || value.startsWith("//")) {
      return null;
    }

    String newValue = value;
    // Handle substitution differently depending on whether we are
    // referring to a file relative to JSP or to the application.
    if (!value.startsWith("/")) {
      // Relative file
      root = filePath.getURI();    
    } else if (!appliccation) {
      // Root to JSP
      root = rootPath.getURI();
      // The leading slash is dropped so the path resolves relative to the root directory:
      // "/img/a.png" becomes "img/a.png".
      newValue = value.substring(1);
    } else {
      // With context path "/shop", "/shop/img/a.png" gives subPath "img/a.png", resolved against
      // this application's root.
      String subPath = getSubPath(contextPath, value);
      if (subPath != null) {
        root = rootPath.getURI();
      } else {
        // It could be another web application project
        // we need to check context root path of other
        // project web apps
        IWebAppProjectFeature[] webApps = getWebApps();
        if (webApps != null) {
          IWebAppProjectFeature rootWebApp = null;
          
          // The loop stops at the first web app whose context path matches, so the array order
          // decides between overlapping context paths.
          for (int i=0; i<webApps.length && subPath == null; i++) {
            IWebAppProjectFeature webApp = webApps[i];
            String ctxPath = webApp.getContextPath();
            // A one-character context path is taken as the root application "/"; it is only
            // remembered here and used below if no other context path matches.
            if (ctxPath.length() == 1) {
              // Root
              rootWebApp = webApp;
            } else {
              subPath = getSubPath(webApp.getContextPath(), value);
              if (subPath != null) {
                root = webApp.findRoot(value);
              }
            }
          }

          // Fall back to the root web application
          if (subPath == null && rootWebApp != null) {
            subPath = value.substring(1);
            root = rootWebApp.findRoot(value);
          }
        }
      }
      // When subPath stays null, root is also still null, so the check below returns before
      // newValue is used.
      newValue = subPath;
    }

    if (root == null) {
      addDiagnostic("jsp.file-reference.noexist", null);
      return null;
    }

    // Support for paths with spaces in them, due to some
    // browsers allowing URLs with raw spaces in them
    int index = newValue.indexOf(' ');
    // Only spaces are encoded: "my page.jsp" becomes "my%20page.jsp"; other characters that
    // URI.create rejects make resolve throw, which is caught below.
    if (index != -1) {
      StringBuffer sb = new StringBuffer(newValue);
      while((index = sb.indexOf(" ")) != -1) {
        sb.replace(index, index + 1, "%20");
      }
      newValue = sb.toString();
    }

    // Resolve the reference against the chosen root
    URI uriNew = null;
    try {
      uriNew = FileReferencesImpl.resolve(root, newValue);
    } catch (Exception e) {
      addDiagnostic("jsp.file-reference.noexist", null);
      return null;
    }
    return uriNew;
  }

  /**
   * Matches only whole path segments: context "/shop" with "/shopping/x" fails on the 'p' after
   * the prefix and returns null, while "/shop" alone gives "".
   */
  private String getSubPath(String context, String value) {
    if (context == null || context.length() == 0) {
      return null;
    }

    if (!value.startsWith(context)) {
      return null;
    }
    if (value.length() == context.length()) {
      return "";
    } else {
      if (value.charAt(context.length()) != '/') {
        return null;
      }
      return value.substring(context.length() + 1);
    }
  }

  /**
   * Returns the index of the earlier of '?' and '#', or -1 when neither occurs.
   */
  private int getUriEnd(String value) {
    int q = value.indexOf('?');
    int p = value.indexOf('#');

    if (q == -1) {
      return p;
    } else if (p == -1) {
      return q;
    } else {
      return Math.min(p, q);
    }
  }
  
  public void addCompletionsSource(String value, List completions, FileFilter fileFilter) {
    addCompletions(value, completions, fileFilter, false);
  }
  public void addCompletionsApplication(String value, List completions, FileFilter fileFilter) {
    addCompletions(value, completions, fileFilter, true);
  }
  
  /**
   * An empty value lists the JSP's own directory; a value ending in "/" lists that directory;
   * otherwise the last segment is a partial name and its parent is listed, so "img/ic" lists the
   * files of "img" that pass the filter.
   */
  private void addCompletions(String value, List completions, FileFilter fileFilter, boolean application) {
    URI uriNew = filePath.getURI();

    int len = value.length();
    if (len > 0) {
      uriNew = urlToReference(value, application);
    }
    try {
      if (uriNew != null) {
        // Any failure here, such as a non-file URI or a directory that cannot be listed, is
        // swallowed by the catch below and leaves the completions gathered so far.
        File root = new File(uriNew);
        if (len == 0 || value.charAt(len-1) != '/') {
          root = root.getParentFile();
        }
        File[] dir = root.listFiles(fileFilter);
        for (int i=0; i<dir.length; i++) {
          completions.add(dir[i]);
        }
      }
      // We need list of web app projects to be included
      // in the completions but only if we are including
      // them into "application" scope if value contains
      // only starting "/" and nothing more
      if (application && len > 0 && value.charAt(len-1) == '/' && value.indexOf('/',1) == -1) {
        IWebAppProjectFeature[] webApps = getWebApps();
        if (webApps != null) {
          for (int i=0; i<webApps.length; i++) {
            IWebAppProjectFeature webApp = webApps[i];
            // The root application is left out because its context path "/" adds nothing to
            // complete.
            if (webApp.getContextPath().length() != 1) {
              completions.add(webApp);
            }
          }
        }
      }
    } catch(Exception e) {
    }
  }

  public File getIdentifierInfoSource(String value) {
    return getIdentifierInfo(value, false);
  }
  
  public File getIdentifierInfoApplication(String value) {
    return getIdentifierInfo(value, true);
  }
  
  /**
   * Returns the file only when it exists and is not a directory; every other outcome, including
   * exceptions, yields null.
   */
  private File getIdentifierInfo(String value, boolean application) {
    URI uriRef = urlToReference(value, application);
    if (uriRef == null) {
      return null;
    }
    try {
      File fileRef = new File(uriRef);
      if (fileRef.isDirectory() || !fileRef.exists()) {
        return null;
      }
      return fileRef;
    } catch (Exception e) {
    }
    return null;
  }
  
  /**
   * The language environment's results take precedence; the CPL is asked only when no environment
   * was given.
   */
  public Object getLastCheckResult(IFile fromFile, String checkName) {
    if (_langEnv != null) {
      return _langEnv.getLastCheckResult(fromFile, checkName);
    }
    return _cpl.getLastCheckResult(fromFile, checkName);
  }
  
  public ICPL getCPL() {
    return _cpl;
  }

}
