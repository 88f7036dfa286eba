package weblogic.jdbc.wrapper;

/**
 * The wrapper of a driver's java.sql.ParameterMetaData: its calls go to the driver's object through the handlers.
 */
public class ParameterMetaData extends JDBCWrapperImpl {
  public static java.sql.ParameterMetaData makeParameterMetaData(java.sql.ParameterMetaData vendor, Connection conn) {
    return vendor == null ? null : (java.sql.ParameterMetaData) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.PARAMETER_META_DATA, vendor, false);
  }
}
