package weblogic.jdbc.wrapper;

/**
 * The wrapper of a driver's java.sql.Array: its calls go to the driver's object through the handlers.
 */
public class Array extends JDBCWrapperImpl {
  public static java.sql.Array makeArray(java.sql.Array vendor, java.sql.Connection conn) {
    // A null driver object gives null rather than a wrapper around null.
    return vendor == null ? null : (java.sql.Array) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.ARRAY, vendor, false);
  }
}
