/*
 * Keeps a data source's name and one PoolParams object in memory. The bean returns that same
 * mutable object on every call, so a value set through it is seen by every holder of the bean.
 */
package weblogic.j2ee.descriptor.wl;

/**
 * A JDBC data source descriptor held in memory, with the defaults of an empty descriptor
 * (statement timeout -1, statement cache size 10, wrapping on).
 */
public class JDBCDataSourceBeanImpl implements JDBCDataSourceBean {
  private final String name;
  private final PoolParams params = new PoolParams();

  public JDBCDataSourceBeanImpl(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Declared as PoolParams rather than the interface, so callers reach the setters without a cast.
   */
  public PoolParams getJDBCConnectionPoolParams() {
    return params;
  }

  /**
   * Static nested, so it holds no reference to its bean.
   */
  public static class PoolParams implements JDBCConnectionPoolParamsBean {
    private int statementTimeout = -1;
    private int statementCacheSize = 10;
    private boolean wrapJdbc = true;

    public int getStatementTimeout() {
      return statementTimeout;
    }

    public void setStatementTimeout(int statementTimeout) {
      this.statementTimeout = statementTimeout;
    }

    public int getStatementCacheSize() {
      return statementCacheSize;
    }

    public void setStatementCacheSize(int statementCacheSize) {
      this.statementCacheSize = statementCacheSize;
    }

    public boolean isWrapJdbc() {
      return wrapJdbc;
    }

    public void setWrapJdbc(boolean wrapJdbc) {
      this.wrapJdbc = wrapJdbc;
    }
  }
}
