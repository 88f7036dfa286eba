package weblogic.jdbc.wrapper;

/**
 * The wrapper of a driver's java.sql.Ref: its calls go to the driver's object through the handlers.
 */
public class Ref extends JDBCWrapperImpl {
  public static java.sql.Ref makeRef(java.sql.Ref vendor, java.sql.Connection conn) {
    return vendor == null ? null : (java.sql.Ref) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.REF, vendor, false);
  }
}
