package weblogic.jsp.internal;

/**
 * Checks used in assertions of the compiler session.
 */
public final class JavelinUtil
{
  private JavelinUtil() {}

  /**
   * Source files may be created from any thread as long as it holds no application lock, since
   * creation takes the CPL and file locks; a thread holding one would break the lock order.
   */
  public static boolean assertCallAllowed()
  {
    // Returns false as soon as the current thread holds the lock of any Application of any Javelin
    // instance.
    for (weblogic.jsp.compiler.IJavelin javelin : Javelin.getJavelinInstances()) {
      for (weblogic.jsp.compiler.IApplication app : javelin.getApplications()) {
        if (app instanceof Application && Thread.holdsLock(((Application) app)._lock)) {
          return false;
        }
      }
    }
    return true;
  }
}
