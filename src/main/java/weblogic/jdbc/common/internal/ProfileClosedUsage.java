package weblogic.jdbc.common.internal;

import java.sql.SQLException;

/**
 * Remembers where a JDBC object was closed, while the pool's profiling is on, so that a later use
 * of the closed object can tell where that was.
 */
public class ProfileClosedUsage {
  private ConnectionPoolProfiler profiler;
  private volatile SQLException whereClosed;

  public void setProfiler(ConnectionPoolProfiler profiler) {
    this.profiler = profiler;
  }

  public void saveWhereClosed() {
    if (profiler != null && profiler.isStmtProfilingEnabled()) {
      // This is made only while profiling is on. The exception's stack trace records where close
      // was called.
      whereClosed = new SQLException("Closed here");
    }
  }

  public void clearWhereClosed() {
    whereClosed = null;
  }

  /** Records a use after close; returns where the object was closed, or null if not known. */
  public SQLException addClosedUsageProfilingRecord() {
    // The field is read once into a local, since another thread may clear it between the test and
    // the use.
    SQLException where = whereClosed;
    if (where != null && profiler != null) {
      profiler.addClosedUsageData(where);
    }
    return where;
  }
}
