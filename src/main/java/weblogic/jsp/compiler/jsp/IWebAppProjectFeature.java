package weblogic.jsp.compiler.jsp;

import java.net.URI;

import oracle.jsp.provider.JspResourceProvider;

import weblogic.jsp.compiler.ICPL;

/**
 * A project can have several content roots plus virtual roots, so uri lookups go through findRoot
 * or findResource rather than one base directory.
 */
public interface IWebAppProjectFeature {
  /**
   * Get the URIs representing the roots of the web content directory
   */
  URI[] getRoots();
  
  /**
   * Get the URIs representing virtual directories defined for this project.
   */
  URI[] getVirtualRoots();

  /**
   * Find an absolute (not relative) location of the given URI.
   * 
   * @param uri a URI of the form /foo/bar
   */
  URI findRoot(String uri);

  /**
   * Find a resource by uri.
   * @param uri a URI of the form /foo/bar
   */
  URI findResource(String uri);

  String getContextPath();

  /**
   * Each returned project has its own roots, CPL and context path.
   */
  IWebAppProjectFeature[] getWebAppProjects();

  ICPL getCPL();

  /**
   * Returns a string containing the servlet-version of this WebAppProject.
   */
  String getVersion();

	JspResourceProvider getResourceProvider();

	/**
	 * @return the project's extra libs.
	 **/
	URI[] getExtraLibs();
}
