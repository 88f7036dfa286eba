package weblogic.diagnostics.debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named debug flag with its output. A flag is on when the system property of its name is "true"
 * (e.g. -DDebugCAT=true); messages then go to standard error with the time and the flag's name.
 */
public class DebugLogger {
  private static final ConcurrentHashMap<String, DebugLogger> LOGGERS =
      new ConcurrentHashMap<String, DebugLogger>();

  private final String name;

  private DebugLogger(String name) {
    this.name = name;
  }

  public static DebugLogger getDebugLogger(String name) {
    // One shared logger per name. computeIfAbsent keeps two threads asking for the same name from
    // getting different loggers.
    return LOGGERS.computeIfAbsent(name, DebugLogger::new);
  }

  public static String formatDate(long millis) {
    // A new SimpleDateFormat per call, because that class is not thread-safe.
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
  }

  public boolean isDebugEnabled() {
    // Read on each call, so changing the system property at run time takes effect at once. Any
    // value other than "true" (in any case) is off.
    return Boolean.getBoolean(name);
  }

  public void debug(String message) {
    debug(message, null);
  }

  public void debug(String message, Throwable t) {
    if (!isDebugEnabled()) return;
    System.err.println("<" + formatDate(System.currentTimeMillis()) + "> <Debug> <" + name + "> " + message);
    if (t != null) t.printStackTrace();
  }
}
