package weblogic.j2ee.descriptor.wl;

/**
 * The connection pool settings of a JDBC data source.
 */
public interface JDBCConnectionPoolParamsBean {
  /** Seconds a statement may run before it is cancelled; 0 = no limit, -1 = the driver's default. */
  int getStatementTimeout();

  /** How many prepared and callable statements each connection keeps for reuse. */
  int getStatementCacheSize();

  /** Whether the pool hands out wrappers of the driver's objects (true) or the driver's objects. */
  boolean isWrapJdbc();
}
