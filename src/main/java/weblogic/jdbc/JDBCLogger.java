/*
 * Writes JDBC subsystem warnings to the java.util.logging logger weblogic.jdbc, through static
 * methods only.
 */
package weblogic.jdbc;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Log messages of the JDBC subsystem.
 */
public final class JDBCLogger {
  private static final Logger LOG = Logger.getLogger("weblogic.jdbc");

  private JDBCLogger() {
  }

  public static void logStackTrace(Throwable t) {
    // Passing the throwable as well attaches its stack trace to the record.
    LOG.log(Level.WARNING, "JDBC error: " + t, t);
  }

  public static void logSetQueryTOFailed(String reason) {
    LOG.warning("Setting the query timeout on a statement failed: " + reason);
  }
}
