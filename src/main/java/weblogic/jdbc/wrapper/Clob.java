package weblogic.jdbc.wrapper;

/**
 * The wrapper of a driver's java.sql.Clob: its calls go to the driver's object through the handlers.
 */
public class Clob extends JDBCWrapperImpl {
  public static java.sql.Clob makeClob(java.sql.Clob vendor, java.sql.Connection conn) {
    // A null driver object gives null rather than a wrapper around null.
    return vendor == null ? null : (java.sql.Clob) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.CLOB, vendor, false);
  }
}
