package weblogic.jdbc.wrapper;

import java.sql.SQLException;

/**
 * The wrapper of a driver's result set. It belongs to its statement wrapper, which closes it when
 * the statement closes or executes again; getStatement gives that wrapper, and the metadata and
 * LOB values it returns are wrappers too.
 */
public class ResultSet extends JDBCWrapperImpl {
  private Connection conn;
  private Statement stmt;
  private volatile boolean closed;

  public static java.sql.ResultSet makeResultSet(java.sql.ResultSet rs, Connection conn, Statement stmt) {
    if (rs == null) return null;
    ResultSet wrapper = (ResultSet) JDBCWrapperFactory.getWrapper(JDBCWrapperFactory.RESULT_SET, rs, false);
    wrapper.conn = conn;
    wrapper.stmt = stmt;
    // The result set is registered with its statement so the statement can close it when it closes
    // or executes again.
    if (stmt != null) stmt.addResultSet(wrapper);
    return (java.sql.ResultSet) wrapper;
  }

  public void preInvocationHandler(String methodName, Object[] params) throws Exception {
    super.preInvocationHandler(methodName, params);
    // After close, every delegated call fails before it reaches the driver.
    if (closed && !methodName.equals("isClosed")) throw new SQLException("Result set has already been closed");
  }

  public Object postInvocationHandler(String methodName, Object[] params, Object ret) throws Exception {
    ret = super.postInvocationHandler(methodName, params, ret);
    // The connection wrapper is an instance of the generated subclass, so it can be cast to
    // java.sql.Connection.
    java.sql.Connection c = (java.sql.Connection) conn;
    if (ret instanceof java.sql.ResultSetMetaData) return ResultSetMetaData.makeResultSetMetaData((java.sql.ResultSetMetaData) ret, conn);
    // NClob is tested before Clob because every NClob is also a Clob. In the other order, an NClob
    // would get a plain Clob wrapper.
    if (ret instanceof java.sql.NClob) return WrapperNClob.makeNClob((java.sql.NClob) ret, c);
    if (ret instanceof java.sql.Clob) return Clob.makeClob((java.sql.Clob) ret, c);
    if (ret instanceof java.sql.Blob) return Blob.makeBlob((java.sql.Blob) ret, c);
    if (ret instanceof java.sql.Array) return Array.makeArray((java.sql.Array) ret, c);
    if (ret instanceof java.sql.Ref) return Ref.makeRef((java.sql.Ref) ret, c);
    if (ret instanceof java.sql.SQLXML) return WrapperSQLXML.makeSQLXML((java.sql.SQLXML) ret, c);
    return ret;
  }

  public java.sql.Statement getStatement() throws SQLException {
    if (closed) throw new SQLException("Result set has already been closed");
    return (java.sql.Statement) stmt;
  }

  public boolean isClosed() {
    return closed;
  }

  public void close() throws SQLException {
    // The result set is removed from the statement first, so the statement will not close it
    // again. This step is skipped once the result set is already closed.
    if (stmt != null && !closed) stmt.removeResultSet(this);
    internalClose(true);
  }

  /** Closes the driver's result set; called by the statement wrapper for each of its result sets. */
  public void internalClose(boolean explicit) throws SQLException {
    // A second close does nothing, so both the statement and the caller may close the result set.
    if (closed) return;
    // The flag is set before the driver close, so even if that close throws, later calls still
    // fail as closed.
    closed = true;
    ((java.sql.ResultSet) vendorObj).close();
  }
}
