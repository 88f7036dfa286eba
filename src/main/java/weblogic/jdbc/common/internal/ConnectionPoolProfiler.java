package weblogic.jdbc.common.internal;

/**
 * Profiles a pool's statements: while the DebugJDBCSQL flag is on, each execute's SQL and time
 * and each use of a closed statement are written to it.
 */
public class ConnectionPoolProfiler {
  private final String poolName;

  ConnectionPoolProfiler(String poolName) {
    this.poolName = poolName;
  }

  /**
   * The flag is read on each call, so turning it on or off takes effect on the next statement.
   */
  public boolean isStmtProfilingEnabled() {
    return JdbcDebug.JDBCSQL.isDebugEnabled();
  }

  public void addStmtUsageData(Object statement, String sql, long startTime) {
    // startTime is in System.currentTimeMillis milliseconds. For example, a start of 1000 read at
    // 1250 reports 250 ms.
    JdbcDebug.JDBCSQL.debug("pool " + poolName + " statement usage: " + sql + " took "
        + (System.currentTimeMillis() - startTime) + " ms");
  }

  void addClosedUsageData(Throwable whereClosed) {
    JdbcDebug.JDBCSQL.debug("pool " + poolName + " use of a closed statement", whereClosed);
  }
}
