package weblogic.jdbc.wrapper;

/**
 * The wrapper of a driver's java.sql.ResultSetMetaData: its calls go to the driver's object through the handlers.
 */
public class ResultSetMetaData extends JDBCWrapperImpl {
  public static java.sql.ResultSetMetaData makeResultSetMetaData(java.sql.ResultSetMetaData vendor, Connection conn) {
    // A null driver object gives null rather than a wrapper; conn is not handed to the factory.
    return vendor == null ? null : (java.sql.ResultSetMetaData) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.RESULT_SET_META_DATA, vendor, false);
  }
}
