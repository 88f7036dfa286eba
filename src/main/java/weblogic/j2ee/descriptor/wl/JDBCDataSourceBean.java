package weblogic.j2ee.descriptor.wl;

/**
 * The descriptor of a JDBC data source.
 */
public interface JDBCDataSourceBean {
  String getName();

  /**
   * JDBCDataSourceBeanImpl never returns null here, since it makes its settings together with the
   * descriptor.
   */
  JDBCConnectionPoolParamsBean getJDBCConnectionPoolParams();
}
