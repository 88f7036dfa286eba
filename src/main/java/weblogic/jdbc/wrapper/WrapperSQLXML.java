package weblogic.jdbc.wrapper;

/**
 * The wrapper of a driver's java.sql.SQLXML: its calls go to the driver's object through the handlers.
 */
public class WrapperSQLXML extends JDBCWrapperImpl {
  public static java.sql.SQLXML makeSQLXML(java.sql.SQLXML vendor, java.sql.Connection conn) {
    // A null driver object gives null rather than a wrapper; conn is not handed to the factory.
    return vendor == null ? null : (java.sql.SQLXML) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.SQLXML, vendor, false);
  }
}
