package weblogic.jdbc.wrapper;

/**
 * The wrapper of a driver's java.sql.Blob: its calls go to the driver's object through the handlers.
 */
public class Blob extends JDBCWrapperImpl {
  public static java.sql.Blob makeBlob(java.sql.Blob vendor, java.sql.Connection conn) {
    // A null driver object gives null rather than a wrapper around null.
    return vendor == null ? null : (java.sql.Blob) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.BLOB, vendor, false);
  }
}
