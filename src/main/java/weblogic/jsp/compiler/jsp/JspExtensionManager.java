package weblogic.jsp.compiler.jsp;

import java.util.Collections;
import java.util.List;

import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;

/**
 * Where JSP extensions come from: the languages of attribute values beyond those registered with
 * the JSP language, the extra checkers of pages, and the class loader that loads tag handlers and
 * other classes of extensions.
 */
public final class JspExtensionManager
{
  private JspExtensionManager() {}

  /** A language the Javelin knows under the name, or null. */
  public static ILanguage getAttributeLanguage(IJavelin javelin, String name)
  {
    // Any language the Javelin knows can serve, not only those registered with the JSP language.
    return javelin.getLanguage(name);
  }

  /** The checkers extensions add; none are installed beside the compiler. */
  public static List getExtensionCheckers()
  {
    // Collections.EMPTY_LIST is immutable, so callers must not add to the returned list.
    return Collections.EMPTY_LIST;
  }

  public static ClassLoader getClassLoader()
  {
    // The loader of this class, so tag handlers resolve against the compiler's own class path.
    return JspExtensionManager.class.getClassLoader();
  }
}
