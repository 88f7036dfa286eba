/*
 * Stand-in for the server's data source and the application code that uses it (the JDBC wrappers'
 * start): runs each SQL argument on a connection reserved from a pool over URL (closed after each,
 * so the next one reuses the pooled connection and its statement cache).
 * An argument "SQL|v1|v2" binds v1, v2 to the SQL's parameters as strings. SQL starting with "{"
 * or "call" runs as a callable statement, other SQL whose execute gives rows prints them, the rest
 * prints the update count. Each line tells which driver statement ran (#1, #2, ...: a number
 * seen again is a statement reused from the cache). -timeout SECONDS sets the data source's
 * statement timeout, -cache SIZE its statement cache size.
 * Usage: JDBCCheck [-timeout SECONDS] [-cache SIZE] URL USER PASSWORD SQL...
 */
package weblogic.jdbc.common.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Properties;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBeanImpl;

public final class JDBCCheck {
  private static final Map<Object, Integer> DRIVER_STATEMENTS = new IdentityHashMap<>();

  public static void main(String[] args) throws Exception {
    JDBCDataSourceBeanImpl ds = new JDBCDataSourceBeanImpl("JDBCCheck");
    int i = 0;
    for (; args[i].startsWith("-"); i += 2) {
      if (args[i].equals("-timeout")) ds.getJDBCConnectionPoolParams().setStatementTimeout(Integer.parseInt(args[i + 1]));
      else if (args[i].equals("-cache")) ds.getJDBCConnectionPoolParams().setStatementCacheSize(Integer.parseInt(args[i + 1]));
      else throw new IllegalArgumentException(args[i]);
    }
    Properties props = new Properties();
    props.setProperty("user", args[i + 1]);
    props.setProperty("password", args[i + 2]);
    ConnectionPool pool = new ConnectionPool(ds, args[i], props);
    for (i += 3; i < args.length; i++) {
      String[] parts = args[i].split("\\|", -1);
      String sql = parts[0].trim();
      try (Connection conn = pool.reserve()) {
        boolean callable = sql.startsWith("{") || sql.toLowerCase().startsWith("call");
        PreparedStatement ps = callable ? conn.prepareCall(sql) : conn.prepareStatement(sql);
        for (int p = 1; p < parts.length; p++) ps.setString(p, parts[p]);
        String prefix = (callable ? "call" : "prepared") + " #" + driverStatement(ps) + " " + sql + ": ";
        if (ps.execute()) {
          System.out.println(prefix + rows(ps.getResultSet()));
        } else {
          System.out.println(prefix + "updated " + ps.getUpdateCount());
        }
        ps.close();
      } catch (SQLException e) {
        System.out.println("error " + e.getClass().getName() + " [" + e.getSQLState() + "] " + e.getMessage());
      }
    }
    pool.shutdown();
  }

  private static int driverStatement(PreparedStatement ps) {
    Object driver = ((weblogic.jdbc.wrapper.Statement) ps).getVendorObj();
    return DRIVER_STATEMENTS.computeIfAbsent(driver, d -> DRIVER_STATEMENTS.size() + 1);
  }

  private static String rows(ResultSet rs) throws SQLException {
    StringBuilder sb = new StringBuilder();
    ResultSetMetaData md = rs.getMetaData();
    while (rs.next()) {
      sb.append('[');
      for (int c = 1; c <= md.getColumnCount(); c++) sb.append(c > 1 ? ", " : "").append(rs.getString(c));
      sb.append(']');
    }
    return sb.toString();
  }
}
