package weblogic.jdbc.common.internal;

import weblogic.diagnostics.debug.DebugLogger;

/**
 * Debug flags of the JDBC subsystem (on with -DNAME=true).
 */
public final class JdbcDebug {
  /** JDBC calls on the wrappers and statement profiling. */
  public static final DebugLogger JDBCSQL = DebugLogger.getDebugLogger("DebugJDBCSQL");

  private JdbcDebug() {
  }
}
