package weblogic.jdbc.wrapper;

/**
 * The wrapper of a driver's java.sql.NClob: its calls go to the driver's object through the handlers.
 */
public class WrapperNClob extends JDBCWrapperImpl {
  public static java.sql.NClob makeNClob(java.sql.NClob vendor, java.sql.Connection conn) {
    // A null driver object gives null rather than a wrapper; conn is not handed to the factory.
    return vendor == null ? null : (java.sql.NClob) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.NCLOB, vendor, false);
  }
}
