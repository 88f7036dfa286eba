package weblogic.jdbc.common.internal;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Properties;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBean;

/**
 * A pool of physical connections to one database (through java.sql.DriverManager), set up by a
 * data source descriptor. reserve() hands out a connection wrapper; closing the wrapper gives the
 * physical connection back to the pool, which keeps it, with its statement cache, for the next
 * reserve.
 */
public class ConnectionPool {
  private final JDBCDataSourceBean dataSource;
  private final String url;
  private final Properties properties;
  private final ConnectionPoolProfiler profiler;
  private final Deque<ConnectionEnv> idle = new ArrayDeque<>();

  public ConnectionPool(JDBCDataSourceBean dataSource, String url, Properties properties) {
    this.dataSource = dataSource;
    this.url = url;
    this.properties = properties;
    this.profiler = new ConnectionPoolProfiler(dataSource.getName());
  }

  public JDBCDataSourceBean getJDBCDataSource() {
    return dataSource;
  }

  public Object getProfiler() {
    return profiler;
  }

  /** A pooled connection: the wrapper of an idle physical connection, or of a new one. */
  public java.sql.Connection reserve() throws SQLException {
    ConnectionEnv env;
    // Only the deque is locked. A new physical connection is opened outside the lock, so a slow
    // open does not block other reserves.
    synchronized (idle) {
      env = idle.poll();
    }
    if (env == null) {
      // There is no upper bound: whenever no idle connection is left, reserve opens another.
      env = new ConnectionEnv(this, DriverManager.getConnection(url, properties));
    }
    return weblogic.jdbc.wrapper.Connection.makeConnection(env);
  }

  public void release(ConnectionEnv env) {
    synchronized (idle) {
      // push adds at the front, where poll takes from, so the most recently released connection is
      // handed out next.
      idle.push(env);
    }
  }

  /** Closes the idle physical connections. */
  public void shutdown() throws SQLException {
    synchronized (idle) {
      for (ConnectionEnv env : idle) {
        // Only idle connections are destroyed. Connections handed out at this time are not in the
        // deque.
        env.destroy();
      }
      idle.clear();
    }
  }
}
