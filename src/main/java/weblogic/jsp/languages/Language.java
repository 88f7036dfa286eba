/*
 * Abstract base for compiler languages that holds a name, a set of file extensions and the owning
 * IJavelin, and gives subclasses default behaviour. The constructor checks its arguments and
 * copies the extension array, and getExtensions hands out copies, so callers can never change the
 * stored list. Diagnostic messages are loaded lazily from a ResourceBundle named after the
 * language. They are cached under the instance lock until clearDiagnosticResources drops them.
 * Token classes are looked up by indexing the array from the abstract getTokenClasses with a
 * token's type. Subclasses must supply that array and createAnalyzer; the other hooks return false
 * or null unless overridden.
 */
package weblogic.jsp.languages;

import java.util.Locale;
import java.util.ResourceBundle;

import weblogic.jsp.compiler.DiagnosticResourceCache;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.options.IOptions;
import weblogic.jsp.internal.ProxySourceFile;
import weblogic.jsp.wlw.filesystem.IFile;

abstract public class Language implements ILanguage
{
  /**
   * Throws IllegalArgumentException if any argument is null, so every field except the diagnostic
   * cache is non-null once construction finishes.
   */
  protected Language(String name, String[] exts, IJavelin javelin)
  {
    if (name == null) {
      throw(new IllegalArgumentException("language name was null"));
    }
    
    if (exts == null) {
      throw(new IllegalArgumentException("language extension array was null"));
    }

    if (javelin == null) {
      throw(new IllegalArgumentException("Javelin instance in language constructor was null"));
    }

    _javelin = javelin;
    _name = name;
    // A shallow copy, so a caller that later rewrites its array cannot change this language's
    // extensions.
    _extensions = exts.clone();
  }

  protected Language(String name, IJavelin javelin)
  {
    // Uses the name as the only extension, so a language named "foo" accepts just {"foo"}.
    this(name, new String[] {name}, javelin);
  }

  /**
   * Builds the bundle base name from the language name, for example "foo" gives
   * "weblogic.jsp.languages.foo.DiagnosticMessages". Subclasses may override this to point
   * elsewhere.
   */
  protected String getDiagnosticResourceBaseName() {
    return "weblogic.jsp.languages."+getName()+".DiagnosticMessages";
  }
  
  public final IJavelin getJavelin() {
    return _javelin;
  }
  
  public final String getName() {
    return _name;
  }

  public final synchronized Locale getLocale() {
    return _javelin.getLocale();
  }
  
  /**
   * After this, the next getDiagnosticResources call reloads the bundle, using whatever locale the
   * javelin reports at that moment.
   */
  public final synchronized void clearDiagnosticResources() {
    _diagnosticResourceCache = null;
  }
  
  /**
   * Synchronized so that concurrent first calls build only one cache. The bundle is resolved with
   * the javelin's locale and this subclass's class loader, so the messages must be reachable from
   * that loader.
   */
  public final synchronized DiagnosticResourceCache getDiagnosticResources() {
    if (_diagnosticResourceCache != null) {
      return _diagnosticResourceCache;
    } else {
      ResourceBundle resources = ResourceBundle.getBundle(getDiagnosticResourceBaseName(),
                                                          _javelin.getLocale(), getClass().getClassLoader());
      if (resources == null) {
        throw(new IllegalStateException("invalid language definition or configuration problem: language "+getName()+" "
                                        +"indicated diagnostic resources could be found as '"
                                        +getDiagnosticResourceBaseName()+"', "
                                        +"but the VM could not load anything by that name"));
      } else {
        _diagnosticResourceCache = new DiagnosticResourceCache(resources, null);
        return _diagnosticResourceCache;
      }
    }
  }

  /** Empty implementation. */
  public void init()
  {
  }

  public final String getTokenClass(IToken t)
  {
    return getTokenClass(t.getType());
  }
  
  public String getTokenClass(int type)
  {
    // The token type is used directly as an array index, so a type that is negative or past the
    // end of getTokenClasses throws ArrayIndexOutOfBoundsException.
    return getTokenClasses()[type];
  }
  
  public final String[] getExtensions()
  {
    return _extensions.clone();
  }
  
  public boolean acceptsArbitraryFile(IFile f, ICPL cpl)
  {
    return false;
  }
  
  public boolean isJavaBased() {
    return false;
  }

  public boolean isXmlBased() {
    return false;
  }
  
  public ILanguage getNestedLanguage(IToken tok) {
    return null;
  }

  public boolean isPossibleCompletionChar(char c) {
    return false;
  }

  public abstract IAnalyzer createAnalyzer(ICPL cpl, IFile f);

  public abstract String[] getTokenClasses();
  
  /**
   * Creates a proxy source file for this language. Only meant for
   * languages that are not Java based.
   */
  public IJavelinFile createFile(IFile file, ICPL cpl) {
    // The assertion only runs when assertions are enabled. Java-based languages must override this
    // method instead of relying on the proxy file.
    assert(! isJavaBased());
    return new ProxySourceFile(file, cpl, this);
  }

  public IOptions getFormattingOptions()
  {
    return null;
  }

  public Object getExtraInfo(Object akey, Object... params) {
    return null;
  }
  
  public String[] getOutputFile(String relPathName)
  {
    return null;
  }

  public String getDefaultExtension(IFile origFile) {
    // The default extension is simply the original file's own extension.
    return origFile.getNameExtension(false);
  }

  
  // ~ Instance members ------------------------------------------------------

  private final IJavelin _javelin;
  private final String _name;
  private final String[] _extensions;
  /**
   * Stays null until the first getDiagnosticResources call, and again after a clear. It is only
   * read and written under this object's lock.
   */
  private DiagnosticResourceCache _diagnosticResourceCache;
}
