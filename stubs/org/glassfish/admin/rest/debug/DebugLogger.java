// Stand-in for the REST admin layer's debug logger (not served by Maven Central): a logger per
// class, on when the system property of the class's name is "true"; output through
// weblogic.diagnostics.debug.DebugLogger.
package org.glassfish.admin.rest.debug;

public class DebugLogger {
  private final weblogic.diagnostics.debug.DebugLogger delegate;

  private DebugLogger(weblogic.diagnostics.debug.DebugLogger delegate) {
    this.delegate = delegate;
  }

  public static DebugLogger getDebugLogger(Class<?> clazz) {
    return new DebugLogger(weblogic.diagnostics.debug.DebugLogger.getDebugLogger(clazz.getName()));
  }

  public static String formatDate(long millis) {
    return weblogic.diagnostics.debug.DebugLogger.formatDate(millis);
  }

  public boolean isDebugEnabled() {
    return delegate.isDebugEnabled();
  }

  public void debug(String message) {
    delegate.debug(message);
  }

  public void debug(String message, Throwable t) {
    delegate.debug(message, t);
  }
}
