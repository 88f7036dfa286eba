package weblogic.jsp.internal.jsp.options;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.jsp.IJspCompilerOptions;

/**
 * Puts the JSP compiler options on a CPL: those already there, or new ones; either way with the
 * defaults filled in once.
 */
public class JspCompilerOptionsX extends JspCompilerOptions
{
  /**
   * Returns the options already on the CPL, or puts new ones there.
   */
  public static IJspCompilerOptions createFeature(ICPL cpl)
  {
    Impl instance;
    // Locking the CPL keeps two threads from each setting an instance of their own.
    synchronized (cpl) {
      instance = (Impl) cpl.getFeature(IJspCompilerOptions.class);
      if (instance == null) {
        instance = new Impl();
        cpl.setFeature(IJspCompilerOptions.class, instance);
      }
    }
    // This runs outside the lock and on every call, for an instance found on the CPL as well as a
    // new one.
    instance.initialize(null);
    return instance;
  }
}
