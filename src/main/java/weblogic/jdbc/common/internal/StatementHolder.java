package weblogic.jdbc.common.internal;

/**
 * A driver statement kept in a connection's statement cache, with whether it is handed out and
 * whether it is to be closed instead of going back to the cache.
 */
public class StatementHolder {
  private final java.sql.Statement statement;
  final String key;
  boolean inUse;
  /**
   * This is volatile so that a flag set by one thread is seen by the thread that reads it next.
   */
  private volatile boolean toBeClosed;

  StatementHolder(java.sql.Statement statement, String key) {
    this.statement = statement;
    this.key = key;
  }

  public java.sql.Statement getStatement() {
    return statement;
  }

  public void setToBeClosed() {
    toBeClosed = true;
  }

  boolean isToBeClosed() {
    return toBeClosed;
  }
}
