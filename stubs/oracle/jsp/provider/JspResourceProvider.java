// Stand-in for the host's JSP resource provider interface (pages kept in a repository instead
// of the file system): only the members the JSP compiler calls. The host hands an implementation
// in through the web application feature; nothing here implements it.
package oracle.jsp.provider;

import java.io.InputStream;

public interface JspResourceProvider
{
  /** The URI the provider gives a page path. */
  String getProviderURI(String path);

  /** The page's content. */
  InputStream fromStream(String path) throws Exception;

  long getLastModified(String path) throws Exception;
}
