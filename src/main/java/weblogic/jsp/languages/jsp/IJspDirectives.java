package weblogic.jsp.languages.jsp;

import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IIncludeInfo;

/**
 * The settings a page's directives (and the JSP settings of its web application) give it.
 */
public interface IJspDirectives
{
  /** The text of an extends or import value, and the file it stands in. */
  interface IDirectiveInfo
  {
    /**
     * The tokens of the value. getIncludeInfo tells which included file they come from, so
     * problems are reported in the right file.
     */
    ITokenStream getTokenStream();

    IIncludeInfo getIncludeInfo();
  }

  IDirectiveInfo getExtends();

  IDirectiveInfo[] getImports();

  List getOutputActions();

  Set getStaticIncludes();

  /**
   * These values come from the page's directives or the web application's JSP settings.
   */
  boolean isSessionAware();

  int getBufferSize();

  boolean isAutoFlushed();

  boolean isThreadSafe();

  String getInfo();

  boolean isErrorPage();

  String getErrorPage();

  String getContentType();

  String getPageEncoding();

  /** The tag libraries of the page by prefix. */
  Map getTagLibraries();

  boolean isTagFile();

  boolean isELIgnored();

  /** The attributes given as jsp:attribute elements, by tag. */
  Map getElementAttributes();

  boolean isScriptingInvalid();

  boolean isXMLDocument();

  /** Whether a JSP document's output leaves out the XML declaration (set once, by jsp:output). */
  void setOmitXmlDeclaration(boolean omit);
}
