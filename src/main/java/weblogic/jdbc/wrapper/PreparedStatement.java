/*
 * Wraps a driver's java.sql.PreparedStatement so that statement creation, execution and parameter
 * binding pass through the pool's invocation handlers and diagnostic monitors.
 * makePreparedStatement either returns the raw driver statement, when the connection environment
 * turns wrapping off, or builds a wrapper through JDBCWrapperFactory, initializes it with the
 * creation arguments and registers it with the owning Connection. Each execute method closes the
 * open result set, runs the driver call between beginStatementProfiling and
 * finishStatementProfiling, and marks the connection environment as recently used. Every parameter
 * setter runs preInvocationHandler, the delegated driver call, then postInvocationHandlerNoWrap.
 * All failures go to invocationExceptionHandler, which first drops the cached statement;
 * reCreateStatement later fetches a replacement from the cache using the stored creation
 * arguments.
 */
package weblogic.jdbc.wrapper;

import java.sql.SQLException;

import weblogic.diagnostics.instrumentation.DelegatingMonitor;
import weblogic.diagnostics.instrumentation.DiagnosticMonitor;
import weblogic.diagnostics.instrumentation.InstrumentationSupport;
import weblogic.diagnostics.instrumentation.JoinPoint;
import weblogic.diagnostics.instrumentation.LocalHolder;
import weblogic.diagnostics.instrumentation.PointcutHandlingInfo;
import weblogic.diagnostics.instrumentation.ValueHandlingInfo;
import weblogic.jdbc.common.internal.ConnectionEnv;
import weblogic.jdbc.common.internal.JdbcDebug;
import weblogic.jdbc.common.internal.StatementHolder;

/**
 * Fields such as stmt, conn, sql, current_rs, poolable and the result set and key settings are not
 * declared here, so they come from the Statement superclass, which init fills in. The static
 * monitors and join points below are shared by every instance and used only to report to
 * diagnostics; each JDBC call still goes straight to the driver statement held in stmt.
 */
public class PreparedStatement extends Statement
{

  // WLDF instrumentation: monitors and join points for statement creation and execution
  static final String _WLDF$INST_VERSION = "9.0.0";
  /**
   * Class object used as the key under which the monitors are looked up and the join points are
   * created in the static initializer.
   */
  static Class _WLDF$INST_FLD_class;
  /**
   * Looked up by name; the same execution monitor is attached to all four execute join points,
   * while creation has its own monitor.
   */
  static final DelegatingMonitor _WLDF$INST_FLD_JDBC_Diagnostic_Statement_Execute_Around_Low;
  static final DelegatingMonitor _WLDF$INST_FLD_JDBC_Diagnostic_Statement_Creation_Around_Medium;
  /**
   * Join point for makePreparedStatement, paired with the monitor array below;
   * LocalHolder.getInstance receives both together.
   */
  static final JoinPoint _WLDF$INST_JPFLD_0;
  static final DiagnosticMonitor[] _WLDF$INST_JPFLD_JPMONS_0;
  /**
   * Join points one to four and their monitor arrays belong in order to execute, executeQuery,
   * executeUpdate and executeBatch, each listing only the execution monitor.
   */
  static final JoinPoint _WLDF$INST_JPFLD_1;
  static final DiagnosticMonitor[] _WLDF$INST_JPFLD_JPMONS_1;
  static final JoinPoint _WLDF$INST_JPFLD_2;
  static final DiagnosticMonitor[] _WLDF$INST_JPFLD_JPMONS_2;
  static final JoinPoint _WLDF$INST_JPFLD_3;
  static final DiagnosticMonitor[] _WLDF$INST_JPFLD_JPMONS_3;
  static final JoinPoint _WLDF$INST_JPFLD_4;
  static final DiagnosticMonitor[] _WLDF$INST_JPFLD_JPMONS_4;

  static {
    // Any failure while building monitors or join points is rethrown unchanged through rethrow$,
    // so class initialization fails instead of leaving the static finals unassigned.
    try {
      _WLDF$INST_FLD_class = Class.forName("weblogic.jdbc.wrapper.PreparedStatement");
      _WLDF$INST_FLD_JDBC_Diagnostic_Statement_Execute_Around_Low =
          (DelegatingMonitor) InstrumentationSupport.getMonitor(_WLDF$INST_FLD_class,
              "JDBC_Diagnostic_Statement_Execute_Around_Low");
      _WLDF$INST_FLD_JDBC_Diagnostic_Statement_Creation_Around_Medium =
          (DelegatingMonitor) InstrumentationSupport.getMonitor(_WLDF$INST_FLD_class,
              "JDBC_Diagnostic_Statement_Creation_Around_Medium");

      // The value handling array has nine slots, one per parameter of the nine-argument
      // makePreparedStatement, in the same order that method puts into holder.args. Only slot 1,
      // the Connection rendered as pool, and slot 2, the SQL string, are rendered; the other seven
      // slots are null and are not rendered.
      _WLDF$INST_JPFLD_0 = InstrumentationSupport.createJoinPoint(_WLDF$INST_FLD_class, "PreparedStatement.java",
          "weblogic.jdbc.wrapper.PreparedStatement", "makePreparedStatement",
          "(Ljava/lang/Object;Lweblogic/jdbc/wrapper/Connection;Ljava/lang/String;IIII[I[Ljava/lang/String;)Ljava/sql/PreparedStatement;",
          50, "", "", "",
          InstrumentationSupport.makeMap(new String[] {"JDBC_Diagnostic_Statement_Creation_Around_Medium"},
              new PointcutHandlingInfo[] {InstrumentationSupport.createPointcutHandlingInfo(null, null,
                  new ValueHandlingInfo[] {null,
                      InstrumentationSupport.createValueHandlingInfo("pool",
                          "weblogic.diagnostics.instrumentation.gathering.JDBCConnectionRenderer", false, true),
                      InstrumentationSupport.createValueHandlingInfo("sql",
                          "weblogic.diagnostics.instrumentation.gathering.JDBCSqlStringRenderer", false, true),
                      null, null, null, null, null, null})}),
          true);
      _WLDF$INST_JPFLD_JPMONS_0 = new DiagnosticMonitor[] {_WLDF$INST_FLD_JDBC_Diagnostic_Statement_Creation_Around_Medium};

      // The single value handling entry is named sql and uses JDBCStatementRenderer; in execute
      // the captured args array holds only the wrapper itself.
      _WLDF$INST_JPFLD_1 = InstrumentationSupport.createJoinPoint(_WLDF$INST_FLD_class, "PreparedStatement.java",
          "weblogic.jdbc.wrapper.PreparedStatement", "execute", "()Z", 108, "", "", "",
          InstrumentationSupport.makeMap(new String[] {"JDBC_Diagnostic_Statement_Execute_Around_Low"},
              new PointcutHandlingInfo[] {InstrumentationSupport.createPointcutHandlingInfo(
                  InstrumentationSupport.createValueHandlingInfo("sql",
                      "weblogic.diagnostics.instrumentation.gathering.JDBCStatementRenderer", false, true),
                  null, null)}),
          false);
      _WLDF$INST_JPFLD_JPMONS_1 = new DiagnosticMonitor[] {_WLDF$INST_FLD_JDBC_Diagnostic_Statement_Execute_Around_Low};

      _WLDF$INST_JPFLD_2 = InstrumentationSupport.createJoinPoint(_WLDF$INST_FLD_class, "PreparedStatement.java",
          "weblogic.jdbc.wrapper.PreparedStatement", "executeQuery", "()Ljava/sql/ResultSet;", 133, "", "", "",
          InstrumentationSupport.makeMap(new String[] {"JDBC_Diagnostic_Statement_Execute_Around_Low"},
              new PointcutHandlingInfo[] {InstrumentationSupport.createPointcutHandlingInfo(
                  InstrumentationSupport.createValueHandlingInfo("sql",
                      "weblogic.diagnostics.instrumentation.gathering.JDBCStatementRenderer", false, true),
                  null, null)}),
          false);
      _WLDF$INST_JPFLD_JPMONS_2 = new DiagnosticMonitor[] {_WLDF$INST_FLD_JDBC_Diagnostic_Statement_Execute_Around_Low};

      _WLDF$INST_JPFLD_3 = InstrumentationSupport.createJoinPoint(_WLDF$INST_FLD_class, "PreparedStatement.java",
          "weblogic.jdbc.wrapper.PreparedStatement", "executeUpdate", "()I", 159, "", "", "",
          InstrumentationSupport.makeMap(new String[] {"JDBC_Diagnostic_Statement_Execute_Around_Low"},
              new PointcutHandlingInfo[] {InstrumentationSupport.createPointcutHandlingInfo(
                  InstrumentationSupport.createValueHandlingInfo("sql",
                      "weblogic.diagnostics.instrumentation.gathering.JDBCStatementRenderer", false, true),
                  null, null)}),
          false);
      _WLDF$INST_JPFLD_JPMONS_3 = new DiagnosticMonitor[] {_WLDF$INST_FLD_JDBC_Diagnostic_Statement_Execute_Around_Low};

      _WLDF$INST_JPFLD_4 = InstrumentationSupport.createJoinPoint(_WLDF$INST_FLD_class, "PreparedStatement.java",
          "weblogic.jdbc.wrapper.PreparedStatement", "executeBatch", "()[I", 184, "", "", "",
          InstrumentationSupport.makeMap(new String[] {"JDBC_Diagnostic_Statement_Execute_Around_Low"},
              new PointcutHandlingInfo[] {InstrumentationSupport.createPointcutHandlingInfo(
                  InstrumentationSupport.createValueHandlingInfo("sql",
                      "weblogic.diagnostics.instrumentation.gathering.JDBCStatementRenderer", false, true),
                  null, null)}),
          false);
      _WLDF$INST_JPFLD_JPMONS_4 = new DiagnosticMonitor[] {_WLDF$INST_FLD_JDBC_Diagnostic_Statement_Execute_Around_Low};
    } catch (Throwable t) {
      // rethrow$ never returns; wrapping its call in throw only satisfies the compiler's
      // definite-assignment check for the static finals.
      throw rethrow$(t);
    }
  }

  public static java.sql.PreparedStatement makePreparedStatement(Object val, Connection conn, String sql,
          int resultSetType, int resultSetConcurrency)
  {
    return makePreparedStatement(val, conn, sql, resultSetType, resultSetConcurrency, -1, -1, null, null);
  }

  /**
   * @weblogic:pointcut name="makePreparedStatement"
   * signature="static java.sql.PreparedStatement weblogic.jdbc.wrapper.PreparedStatement.makePreparedStatement(java.lang.Object, weblogic.jdbc.wrapper.Connection, java.lang.String, int, int, int, int, int[], java.lang.String[])" defaultPointcut="JDBC_Diagnostic_Statement_Creation_Around_Medium"
   * @weblogic:pointcut-arg name="pool" type="weblogic.diagnostics.instrumentation.gathering.JDBCConnectionRenderer"
   * @weblogic:pointcut-arg name="sql" type="weblogic.diagnostics.instrumentation.gathering.JDBCSqlStringRenderer"
   **/
  public static java.sql.PreparedStatement makePreparedStatement(Object val, Connection conn, String sql,
      int resultSetType, int resultSetConcurrency, int resultSetHoldability, int autoGeneratedKeys,
      int columnIndexes[], String columnNames[])
  {
    // A null holder means diagnostics are not collecting for this join point, and every holder
    // step in this method is then skipped.
    LocalHolder holder = LocalHolder.getInstance(_WLDF$INST_JPFLD_0, _WLDF$INST_JPFLD_JPMONS_0);
    if (holder != null) {
      // Primitive arguments are boxed through convertToObject so the nine-element array matches
      // the nine value handling slots declared in the static initializer, with conn at index 1 and
      // sql at index 2.
      if (holder.argsCapture) {
        holder.args = new Object[] {val, conn, sql,
            InstrumentationSupport.convertToObject(resultSetType),
            InstrumentationSupport.convertToObject(resultSetConcurrency),
            InstrumentationSupport.convertToObject(resultSetHoldability),
            InstrumentationSupport.convertToObject(autoGeneratedKeys),
            columnIndexes, columnNames};
      }
      // Builds the dynamic join point, then runs the monitors' before actions; resetPostBegin
      // follows, in that order, before the real work starts.
      InstrumentationSupport.createDynamicJoinPoint(holder);
      InstrumentationSupport.preProcess(holder);
      holder.resetPostBegin();
    }

    java.sql.PreparedStatement statement;
    try {
      // The value handed in may be a StatementHolder taken from the connection's statement cache
      // or a plain driver Statement; either way currStmt ends up as the driver object.
      java.sql.Statement currStmt = (val instanceof StatementHolder)
                                        ? ((StatementHolder) val).getStatement()
                                        : (java.sql.Statement) val;

      ConnectionEnv cc = null;
      // When conn is null, cc stays null and the else branch builds a wrapper anyway, which is
      // then not registered with any connection.
      if (conn != null && conn instanceof Connection) {
        cc = conn.getConnectionEnv();
      }

      // If connection wrapping is disabled, just return the raw statement.
      if (cc != null && !cc.isWrapJdbc()) {
        // The driver statement is returned as is and never passed to conn.addStatement, so the
        // wrapper-only paths such as reCreateStatement and clearCachedStatement do not apply to
        // it.
        statement = (java.sql.PreparedStatement) currStmt;
      } else {
        // wrapper type 4 is the prepared statement wrapper
        PreparedStatement wrapperStatement = (PreparedStatement) JDBCWrapperFactory.getWrapper(4,
                                                         currStmt, false);

        wrapperStatement.init(currStmt, conn, sql, resultSetType, resultSetConcurrency,
                                false, resultSetHoldability, autoGeneratedKeys, columnIndexes, columnNames);

        // Records the wrapper together with the original cache value val; clearCachedStatement
        // later retrieves that same value through conn.getStatement(this).
        if (conn != null)
           conn.addStatement(wrapperStatement, val);

        statement = (java.sql.PreparedStatement) wrapperStatement;
      }
    } catch (Throwable t) {
      // On failure the monitors see the throwable with a null return value before it is rethrown
      // unchanged, so a failed creation is still reported.
      if (holder != null) {
        holder.th = t;
        holder.ret = null;
        InstrumentationSupport.postProcess(holder);
      }
      throw t;
    }
    // The after actions run only on success, with the returned statement, whether it is a wrapper
    // or the raw driver statement.
    if (holder != null) {
      holder.ret = statement;
      InstrumentationSupport.postProcess(holder);
    }
    return statement;
  }

  static final long serialVersionUID = 3853406354495619262L;

  /**
   * Gets a fresh driver statement for this wrapper from the connection environment's cache and
   * re-registers the wrapper with conn, so the two stay paired as they were after
   * makePreparedStatement.
   */
  protected java.sql.Statement reCreateStatement() throws SQLException
  {
    // Fetch the underlying JDBC prepared statement again from the connection's statement cache.
    ConnectionEnv cc = conn.getConnectionEnv();
    // A null environment is reported as a closed connection, and nothing is fetched or registered.
    if (cc == null)
      throw new SQLException("connection closed");
    // The stored creation arguments are passed back so that the cached statement matches what was
    // first requested. For example, a statement made through the five-argument overload asks again
    // with holdability -1, keys -1 and null column arrays.
    Object val = cc.getCachedStatement(false, sql, resultSetType, resultSetConcurrency,
                    resultSetHoldability, autoGeneratedKeys, columnIndexes, columnNames);
    // Re-registering replaces the pairing used by clearCachedStatement with the new cache value,
    // not the one the wrapper was first created from.
    conn.addStatement(this, val);
    // Unwraps a StatementHolder in the same way makePreparedStatement does, so the caller always
    // gets the driver statement.
    return (val instanceof StatementHolder ? ((StatementHolder) val).getStatement() : (java.sql.Statement) val);
  }

  /**
   * Called from every catch block in this class. It first drops the cached statement so the
   * statement that failed is taken out of the cache. Callers here discard the return value, so if
   * the superclass handler returns instead of throwing, execute returns false, executeUpdate 0,
   * executeBatch null and the setters simply return.
   */
  public Object invocationExceptionHandler(String methodName,
    Object[] params, Throwable t) throws SQLException
  {
    try {
      // A failure while clearing is only logged, and only when JDBCSQL debugging is enabled;
      // otherwise it is swallowed so the original throwable t still reaches the superclass
      // handler.
      clearCachedStatement();
    } catch (SQLException e) {
      if (JdbcDebug.JDBCSQL.isDebugEnabled())
        JdbcDebug.JDBCSQL.debug("clearCachedStatement failed.", e);
    }
    return super.invocationExceptionHandler(methodName, params, t);
  }

  /**
   * @weblogic:pointcut name="execute"
   * signature="boolean weblogic.jdbc.wrapper.PreparedStatement.execute()" defaultPointcut="JDBC_Diagnostic_Statement_Execute_Around_Low"
   * @weblogic:pointcut-arg name="sql" type="weblogic.diagnostics.instrumentation.gathering.JDBCStatementRenderer"
   **/
  public boolean execute() throws java.sql.SQLException
  {
    // Same holder protocol as makePreparedStatement, except that the only captured argument is
    // this wrapper.
    LocalHolder holder = LocalHolder.getInstance(_WLDF$INST_JPFLD_1, _WLDF$INST_JPFLD_JPMONS_1);
    if (holder != null) {
      if (holder.argsCapture) {
        holder.args = new Object[] {this};
      }
      InstrumentationSupport.createDynamicJoinPoint(holder);
      InstrumentationSupport.preProcess(holder);
      holder.resetPostBegin();
    }

    // Default returned when the exception handler returns instead of throwing.
    boolean result=false;
    try {
      String methodName="execute";
      Object[] params=new Object[0];
      try{
        preInvocationHandler(methodName,params);
        // A new execution replaces any earlier result, so the wrapped result set from a previous
        // executeQuery is closed first. Setting it to null keeps a later call from closing it a
        // second time.
        if( current_rs != null ) {
          current_rs.close();
          current_rs = null ;
        }
        // Profiling brackets only the driver call. If the driver throws, finishStatementProfiling
        // is skipped and control goes to invocationExceptionHandler.
        beginStatementProfiling();
        result=((java.sql.PreparedStatement) stmt).execute();
        // The environment is marked as successfully used only after the driver call has returned.
        // A null environment simply skips the mark.
        if (conn.getConnectionEnv() != null)
          conn.getConnectionEnv().setLastSuccessfulConnectionUse();

        finishStatementProfiling();
        // Null is passed in place of the boolean, so handlers see no return value for execute.
        postInvocationHandlerNoWrap(methodName,params,null);
      }
      catch(Exception e){
        invocationExceptionHandler(methodName,params,e);
      }
    } catch (Throwable t) {
      if (holder != null) {
        holder.th = t;
        // A throwable escaping the inner handling is reported with false as the return value and
        // then rethrown.
        holder.ret = InstrumentationSupport.convertToObject(false);
        InstrumentationSupport.postProcess(holder);
      }
      throw t;
    }
    if (holder != null) {
      holder.ret = InstrumentationSupport.convertToObject(result);
      InstrumentationSupport.postProcess(holder);
    }
    return result;
  }

  /**
   * @weblogic:pointcut name="executeQuery"
   * signature="java.sql.ResultSet weblogic.jdbc.wrapper.PreparedStatement.executeQuery()" defaultPointcut="JDBC_Diagnostic_Statement_Execute_Around_Low"
   * @weblogic:pointcut-arg name="sql" type="weblogic.diagnostics.instrumentation.gathering.JDBCStatementRenderer"
   **/
  public java.sql.ResultSet executeQuery() throws java.sql.SQLException
  {
    // Holder setup as in execute, bound to the executeQuery join point.
    LocalHolder holder = LocalHolder.getInstance(_WLDF$INST_JPFLD_2, _WLDF$INST_JPFLD_JPMONS_2);
    if (holder != null) {
      if (holder.argsCapture) {
        holder.args = new Object[] {this};
      }
      InstrumentationSupport.createDynamicJoinPoint(holder);
      InstrumentationSupport.preProcess(holder);
      holder.resetPostBegin();
    }

    java.sql.ResultSet resultSet;
    try {
      String methodName="executeQuery";
      Object[] params=new Object[0];
      try{
        preInvocationHandler(methodName,params);
        // The driver's raw result set; it is never returned directly, only through the wrapper
        // built below.
        java.sql.ResultSet rs=null;
        if( current_rs != null ) {
          current_rs.close();
          current_rs = null ;
        }
        beginStatementProfiling();
        rs=((java.sql.PreparedStatement) stmt).executeQuery();
        if (conn.getConnectionEnv() != null)
          conn.getConnectionEnv().setLastSuccessfulConnectionUse();
        finishStatementProfiling();
        // The driver result set is wrapped with makeResultSet, bound to conn and to this
        // statement. Keeping the wrapper in current_rs lets the next execute call close it.
        current_rs = ResultSet.makeResultSet(rs,conn,this);
        postInvocationHandlerNoWrap(methodName,params,current_rs);
      }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
      // Read after the inner try so that a value is assigned even when the exception handler
      // returns. Because current_rs was cleared before the driver call, a failure in the driver
      // call leaves null here.
      resultSet = current_rs;
    } catch (Throwable t) {
      if (holder != null) {
        holder.th = t;
        // The monitors see a null result set when a throwable escapes.
        holder.ret = null;
        InstrumentationSupport.postProcess(holder);
      }
      throw t;
    }
    if (holder != null) {
      holder.ret = resultSet;
      InstrumentationSupport.postProcess(holder);
    }
    return resultSet;
  }

  /**
   * @weblogic:pointcut name="executeUpdate"
   * signature="int weblogic.jdbc.wrapper.PreparedStatement.executeUpdate()" defaultPointcut="JDBC_Diagnostic_Statement_Execute_Around_Low"
   * @weblogic:pointcut-arg name="sql" type="weblogic.diagnostics.instrumentation.gathering.JDBCStatementRenderer"
   **/
  public int executeUpdate() throws java.sql.SQLException
  {
    // Holder setup as in execute, bound to the executeUpdate join point.
    LocalHolder holder = LocalHolder.getInstance(_WLDF$INST_JPFLD_3, _WLDF$INST_JPFLD_JPMONS_3);
    if (holder != null) {
      if (holder.argsCapture) {
        holder.args = new Object[] {this};
      }
      InstrumentationSupport.createDynamicJoinPoint(holder);
      InstrumentationSupport.preProcess(holder);
      holder.resetPostBegin();
    }

    // Zero is returned if the exception handler returns instead of throwing.
    int result=0;
    try {
      String methodName="executeUpdate";
      Object[] params=new Object[0];
      try{
        preInvocationHandler(methodName,params);
        if( current_rs != null ) {
          current_rs.close();
          current_rs = null ;
        }
        beginStatementProfiling();
        result=((java.sql.PreparedStatement) stmt).executeUpdate();
        if (conn.getConnectionEnv() != null)
          conn.getConnectionEnv().setLastSuccessfulConnectionUse();
        finishStatementProfiling();
        // The update count is autoboxed and passed to the handlers, unlike execute, which passes
        // null.
        postInvocationHandlerNoWrap(methodName,params,result);
      }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
    } catch (Throwable t) {
      if (holder != null) {
        holder.th = t;
        // On an escaping throwable the monitors record a count of 0.
        holder.ret = InstrumentationSupport.convertToObject(0);
        InstrumentationSupport.postProcess(holder);
      }
      throw t;
    }
    if (holder != null) {
      holder.ret = InstrumentationSupport.convertToObject(result);
      InstrumentationSupport.postProcess(holder);
    }
    return result;
  }

  /**
   * @weblogic:pointcut name="executeBatch"
   * signature="int[] weblogic.jdbc.wrapper.PreparedStatement.executeBatch()" defaultPointcut="JDBC_Diagnostic_Statement_Execute_Around_Low"
   * @weblogic:pointcut-arg name="sql" type="weblogic.diagnostics.instrumentation.gathering.JDBCStatementRenderer"
   **/
  public int[] executeBatch() throws java.sql.SQLException
  {
    // Holder setup as in execute, bound to the executeBatch join point.
    LocalHolder holder = LocalHolder.getInstance(_WLDF$INST_JPFLD_4, _WLDF$INST_JPFLD_JPMONS_4);
    if (holder != null) {
      if (holder.argsCapture) {
        holder.args = new Object[] {this};
      }
      InstrumentationSupport.createDynamicJoinPoint(holder);
      InstrumentationSupport.preProcess(holder);
      holder.resetPostBegin();
    }

    // Null is returned if the exception handler returns instead of throwing.
    int[] result=null;
    try {
      String methodName="executeBatch";
      Object[] params=new Object[0];
      try{
        preInvocationHandler(methodName,params);
        // Among the four execute methods, only executeBatch calls checkStatement, and it does so
        // before touching the current result set.
        checkStatement();
        if( current_rs != null ) {
          current_rs.close();
          current_rs = null ;
        }
        beginStatementProfiling();
        result=((java.sql.PreparedStatement) stmt).executeBatch();
        if (conn.getConnectionEnv() != null)
          conn.getConnectionEnv().setLastSuccessfulConnectionUse();
        finishStatementProfiling();
        // The driver's update-count array itself is passed to the handlers and returned to the
        // caller.
        postInvocationHandlerNoWrap(methodName,params,result);
      }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
    } catch (Throwable t) {
      if (holder != null) {
        holder.th = t;
        holder.ret = null;
        InstrumentationSupport.postProcess(holder);
      }
      throw t;
    }
    if (holder != null) {
      holder.ret = result;
      InstrumentationSupport.postProcess(holder);
    }
    return result;
  }

  /**
   * Not instrumented with a join point; only the invocation handlers wrap this call.
   */
  public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException
  {
    // Stays null when the driver returns no metadata, and null is then returned without wrapping.
    java.sql.ResultSetMetaData rsmd=null;
    String methodName="getMetaData()";
    Object[] params=new Object[0];
    try{
      preInvocationHandler(methodName,params);
      rsmd = ((java.sql.PreparedStatement) stmt).getMetaData();
      // Non-null metadata is wrapped with the connection so that calls on it also go through the
      // wrapper layer.
      if (rsmd != null)
        rsmd = ResultSetMetaData.makeResultSetMetaData(rsmd, conn);
      postInvocationHandlerNoWrap(methodName,params,rsmd);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
    return rsmd;
  }

  /**
   * Delegates directly to the driver with no argument handling; failures go to
   * invocationExceptionHandler like every other call.
   */
  public void clearParameters() throws java.sql.SQLException
  {
    String methodName="clearParameters";
    Object[] params=new Object[0];
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).clearParameters();
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * If the value is itself one of this layer's wrappers, getVendorObj supplies the driver's own
   * object, because the driver needs its own type rather than the wrapper. The params array still
   * holds the original x, so handlers see what the caller passed.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws java.sql.SQLException
  {
    String methodName="setObject";
    // The int arguments are autoboxed into the handler array in call order.
    Object[] params={parameterIndex, x, targetSqlType, scale};
    try{
      preInvocationHandler(methodName,params);
      if (x instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setObject(parameterIndex,
            ((JDBCWrapperImpl)x).getVendorObj(), targetSqlType, scale);
      else
        ((java.sql.PreparedStatement) stmt).setObject(parameterIndex, x, targetSqlType, scale);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }


  /**
   * Same unwrapping as the four-argument setObject, without a scale.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType) throws java.sql.SQLException
  {
    String methodName="setObject";
    Object[] params={parameterIndex, x, targetSqlType};
    try{
      preInvocationHandler(methodName,params);
      if (x instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setObject(parameterIndex,
            ((JDBCWrapperImpl)x).getVendorObj(), targetSqlType);
      else
        ((java.sql.PreparedStatement) stmt).setObject(parameterIndex, x, targetSqlType);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }


  /**
   * Same unwrapping; the driver infers the SQL type from the object.
   */
  public void setObject(int parameterIndex, Object x) throws java.sql.SQLException
  {
    String methodName="setObject";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      if (x instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setObject(parameterIndex,
            ((JDBCWrapperImpl)x).getVendorObj());
      else
        ((java.sql.PreparedStatement) stmt).setObject(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }


  /**
   * A wrapped Ref is unwrapped and cast back to java.sql.Ref before it reaches the driver.
   */
  public void setRef(int i, java.sql.Ref x) throws java.sql.SQLException
  {
    String methodName="setRef";
    Object[] params={i, x};
    try{
      preInvocationHandler(methodName,params);
      if (x instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setRef(i, (java.sql.Ref)((JDBCWrapperImpl)x).getVendorObj());
      else
        ((java.sql.PreparedStatement) stmt).setRef(i, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * A wrapped Array is unwrapped and cast back to java.sql.Array before it reaches the driver.
   */
  public void setArray(int i, java.sql.Array x) throws java.sql.SQLException
  {
    String methodName="setArray";
    Object[] params={i, x};
    try{
      preInvocationHandler(methodName,params);
      if (x instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setArray(i, (java.sql.Array)((JDBCWrapperImpl)x).getVendorObj());
      else
        ((java.sql.PreparedStatement) stmt).setArray(i, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * A wrapped Blob is unwrapped to the driver's Blob; any other Blob is passed through unchanged.
   */
  public void setBlob(int i, java.sql.Blob x) throws java.sql.SQLException
  {
    String methodName="setBlob";
    Object[] params={i, x};
    try{
      preInvocationHandler(methodName,params);
      if (x instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setBlob(i, (java.sql.Blob)((JDBCWrapperImpl)x).getVendorObj());
      else
        ((java.sql.PreparedStatement) stmt).setBlob(i, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * A wrapped Clob is unwrapped to the driver's Clob; any other Clob is passed through unchanged.
   */
  public void setClob(int i, java.sql.Clob x) throws java.sql.SQLException
  {
    String methodName="setClob";
    Object[] params={i, x};
    try{
      preInvocationHandler(methodName,params);
      if (x instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setClob(i, (java.sql.Clob)((JDBCWrapperImpl)x).getVendorObj());
      else
        ((java.sql.PreparedStatement) stmt).setClob(i, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * The reader goes to the driver unwrapped; the int length is boxed only for the handler array.
   */
  public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws java.sql.SQLException
  {
    String methodName="setCharacterStream";
    Object[] params={parameterIndex, reader, length};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setCharacterStream(parameterIndex, reader,length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Stream argument passed straight through; there is no wrapper unwrapping for streams.
   */
  public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    String methodName="setAsciiStream";
    Object[] params={parameterIndex, x, length};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setAsciiStream(parameterIndex, x, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Delegates the deprecated JDBC Unicode stream setter with the same pattern.
   */
  public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    String methodName="setUnicodeStream";
    Object[] params={parameterIndex, x, length};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setUnicodeStream(parameterIndex, x, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Stream and int length passed straight to the driver.
   */
  public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    String methodName="setBinaryStream";
    Object[] params={parameterIndex, x, length};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setBinaryStream(parameterIndex, x, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Casts stmt into a local before the call; the behaviour is the same as the other setters.
   */
  public void setNull(int parameterIndex, int sqlType) throws java.sql.SQLException
  {
    String methodName="setNull";
    Object[] params={parameterIndex, sqlType};

    try {
      preInvocationHandler(methodName,params);
      java.sql.PreparedStatement ps = (java.sql.PreparedStatement) stmt;

      ps.setNull(parameterIndex, sqlType);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Three-argument form that also carries the type name for user-defined or reference types.
   */
  public void setNull(int i, int sqlType, String typeName) throws java.sql.SQLException
  {
    String methodName="setNull";
    Object[] params={i, sqlType, typeName};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setNull(i, sqlType, typeName);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * The primitive is autoboxed into the handler array, and the unboxed value goes to the driver.
   */
  public void setBoolean(int parameterIndex, boolean x) throws java.sql.SQLException
  {
    String methodName="setBoolean";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setBoolean(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Same pattern as setBoolean, for a byte.
   */
  public void setByte(int parameterIndex, byte x) throws java.sql.SQLException
  {
    String methodName="setByte";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setByte(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Same pattern, with the catch block written out over several lines.
   */
  public void setShort(int parameterIndex, short x) throws java.sql.SQLException
  {
    String methodName="setShort";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setShort(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Same pattern, for an int.
   */
  public void setInt(int parameterIndex, int x) throws java.sql.SQLException
  {
    String methodName="setInt";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setInt(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Same pattern, for a long.
   */
  public void setLong(int parameterIndex, long x) throws java.sql.SQLException
  {
    String methodName="setLong";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setLong(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Boxes the float explicitly with new Float; the handlers see the same value autoboxing would
   * give.
   */
  public void setFloat(int parameterIndex, float x) throws java.sql.SQLException
  {
    String methodName="setFloat";
    Object[] params={parameterIndex, new Float(x)};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setFloat(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Boxes the double explicitly, as setFloat does.
   */
  public void setDouble(int parameterIndex, double x) throws java.sql.SQLException
  {
    String methodName="setDouble";
    Object[] params={parameterIndex, new Double(x)};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setDouble(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * The array reference itself is placed in the handler array; it is not copied.
   */
  public void setBytes(int parameterIndex, byte x[]) throws java.sql.SQLException
  {
    String methodName="setBytes";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setBytes(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * BigDecimal passed through unchanged.
   */
  public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws java.sql.SQLException
  {
    String methodName="setBigDecimal";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setBigDecimal(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * String passed through unchanged; a null value goes to the driver as is.
   */
  public void setString(int parameterIndex, String x) throws java.sql.SQLException
  {
    String methodName="setString";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setString(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Delegates without a calendar, so the driver applies its default time zone handling as JDBC
   * defines it.
   */
  public void setDate(int parameterIndex, java.sql.Date x) throws java.sql.SQLException
  {
    String methodName="setDate";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setDate(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * The calendar is forwarded to the driver and recorded in the handler array.
   */
  public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws java.sql.SQLException
  {
    String methodName="setDate";
    Object[] params={parameterIndex, x, cal};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setDate(parameterIndex, x, cal);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Delegates to the driver's setTime without a calendar; the handlers receive the index and
   * value.
   */
  public void setTime(int parameterIndex, java.sql.Time x) throws java.sql.SQLException
  {
    String methodName="setInt";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setTime(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Calendar-aware form, forwarding all three arguments.
   */
  public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws java.sql.SQLException
  {
    String methodName="setTime";
    Object[] params={parameterIndex, x, cal};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setTime(parameterIndex, x, cal);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Delegates to the driver's setTimestamp without a calendar.
   */
  public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws java.sql.SQLException
  {
    String methodName="setTimeStamp";
    Object[] params={parameterIndex, x};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setTimestamp(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * Calendar-aware form, forwarding all three arguments.
   */
  public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws java.sql.SQLException
  {
    String methodName="setTimestamp";
    Object[] params={parameterIndex, x, cal};
    try{
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setTimestamp(parameterIndex, x, cal);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /*
   * Getter method for poolable
   */
  public boolean isPoolable() throws java.sql.SQLException
  {
    // Answers from the poolable field that setPoolable maintains; the driver is never queried.
    // This method and setPoolable use postInvocationHandler instead of the NoWrap variant.
    String methodName="isPoolable";
    Object[] params = new Object[0];
    try{
      preInvocationHandler(methodName,params);
      // The boolean is autoboxed and passed to the post handler as the result.
      postInvocationHandler(methodName,params,poolable);
    }catch(Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
    return poolable;
  }

  /*
   * Setter method for poolable
   */
  public void setPoolable(boolean poolable) throws java.sql.SQLException
  {
    // The new flag is boxed for the handlers with Boolean.valueOf.
    String methodName="setPoolable";
    Object[] params = new Object[] {Boolean.valueOf(poolable) };
    try {
      preInvocationHandler(methodName,params);
      // The field is updated before the driver call. If the driver call throws, isPoolable still
      // reports the new value unless the exception handler undoes it.
      this.poolable = poolable;
      ((java.sql.PreparedStatement) stmt).setPoolable(poolable);

      postInvocationHandler(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * No-length stream form; the driver reads the stream with no declared length.
   */
  public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException
  {
    String methodName="setAsciiStream";
    Object[] params={parameterIndex, x};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setAsciiStream(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * The long length is autoboxed for the handlers and passed unchanged to the driver.
   */
  public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    String methodName="setAsciiStream";
    Object[] params={parameterIndex, x, length};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setAsciiStream(parameterIndex, x, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * No-length binary stream form, passed straight through.
   */
  public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException
  {
    String methodName="setBinaryStream";
    Object[] params={parameterIndex, x};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setBinaryStream(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Long-length binary stream form; only params boxes the length.
   */
  public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    String methodName="setBinaryStream";
    Object[] params={parameterIndex, x, length};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setBinaryStream(parameterIndex, x, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Blob supplied as an InputStream; unlike setBlob(int, Blob), there is no wrapper to unwrap.
   */
  public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws java.sql.SQLException
  {
    String methodName="setBlob";
    Object[] params={parameterIndex, inputStream};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setBlob(parameterIndex, inputStream);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Boxes the length with Long.valueOf for the handlers, then forwards the primitive to the
   * driver.
   */
  public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
    String methodName="setBlob";
    Object[] params={parameterIndex, inputStream, Long.valueOf(length)};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setBlob(parameterIndex, inputStream, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * No-length reader form, passed straight through.
   */
  public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    String methodName="setCharacterStream";
    Object[] params={parameterIndex, reader};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setCharacterStream(parameterIndex, reader);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Long-length reader form; the boxed length appears in the handler array.
   */
  public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    String methodName="setCharacterStream";
    Object[] params={parameterIndex, reader, Long.valueOf(length)};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setCharacterStream(parameterIndex, reader, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Clob built by the driver from a reader; no unwrapping applies.
   */
  public void setClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    String methodName="setClob";
    Object[] params={parameterIndex, reader};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setClob(parameterIndex, reader);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Reader plus long length, forwarded unchanged.
   */
  public void setClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    String methodName="setClob";
    Object[] params={parameterIndex, reader, Long.valueOf(length)};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setClob(parameterIndex, reader, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * National character reader without a length.
   */
  public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws java.sql.SQLException
  {
    String methodName="setNCharacterStream";
    Object[] params={parameterIndex, value};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setNCharacterStream(parameterIndex, value);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * National character reader with a long length, boxed for the handlers.
   */
  public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws java.sql.SQLException
  {
    String methodName="setNCharacterStream";
    Object[] params={parameterIndex, value, Long.valueOf(length)};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setNCharacterStream(parameterIndex, value, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * A wrapped NClob is unwrapped to the driver's NClob before delegation; other values pass
   * through.
   */
  public void setNClob(int parameterIndex, java.sql.NClob value) throws java.sql.SQLException
  {
    String methodName="setNClob";
    Object[] params={parameterIndex, value};

    try {
      preInvocationHandler(methodName,params);
      if (value instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setNClob(parameterIndex, (java.sql.NClob)((JDBCWrapperImpl)value).getVendorObj());
      else
        ((java.sql.PreparedStatement) stmt).setNClob(parameterIndex, value);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Reader form of setNClob; the driver builds the NClob from the reader.
   */
  public void setNClob(int parameterIndex, java.io.Reader value) throws java.sql.SQLException
  {
    String methodName="setNClob";
    Object[] params={parameterIndex, value};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setNClob(parameterIndex, value);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Reader-with-length form; the handler array carries only the index and the reader.
   */
  public void setNClob(int parameterIndex, java.io.Reader value, long length) throws java.sql.SQLException
  {
    String methodName="setNClob";
    Object[] params={parameterIndex, value};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setNClob(parameterIndex, value, length);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * National string passed through unchanged.
   */
  public void setNString(int parameterIndex, String value) throws java.sql.SQLException
  {
    String methodName="setNString";
    Object[] params={parameterIndex, value};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setNString(parameterIndex, value);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * RowId passed to the driver without unwrapping.
   */
  public void setRowId(int parameterIndex, java.sql.RowId x) throws java.sql.SQLException
  {
    String methodName="setRowId";
    Object[] params={parameterIndex, x};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setRowId(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * A wrapped SQLXML is unwrapped to the driver's object; other values are forwarded as given.
   */
  public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
    String methodName="setSQLXML";
    Object[] params={parameterIndex, xmlObject};
    try{
      preInvocationHandler(methodName,params);
      if (xmlObject instanceof JDBCWrapperImpl)
        ((java.sql.PreparedStatement) stmt).setSQLXML(parameterIndex, (java.sql.SQLXML)((JDBCWrapperImpl)xmlObject).getVendorObj());
      else
        ((java.sql.PreparedStatement) stmt).setSQLXML(parameterIndex, xmlObject);
      postInvocationHandlerNoWrap(methodName,params,null);
    }catch(Exception e){invocationExceptionHandler(methodName,params,e);}
  }

  /**
   * URL passed through unchanged.
   */
  public void setURL(int parameterIndex, java.net.URL x) throws java.sql.SQLException
  {
    String methodName="setURL";
    Object[] params={parameterIndex, x};

    try {
      preInvocationHandler(methodName,params);
      ((java.sql.PreparedStatement) stmt).setURL(parameterIndex, x);
      postInvocationHandlerNoWrap(methodName,params,null);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
  }

  /**
   * Mirrors getMetaData: a null result is returned unwrapped, and a non-null result is wrapped
   * together with conn.
   */
  public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException
  {
    java.sql.ParameterMetaData pmd = null;
    String methodName="getParameterMetaData()";
    Object[] params=new Object[0];

    try {
      preInvocationHandler(methodName,params);
      pmd = ((java.sql.PreparedStatement) stmt).getParameterMetaData();
      if (pmd != null)
        pmd = ParameterMetaData.makeParameterMetaData(pmd, conn);
      postInvocationHandlerNoWrap(methodName,params,pmd);
    } catch (Exception e) {
      invocationExceptionHandler(methodName,params,e);
    }
    return pmd;
  }

  /**
   * Looks up the value registered with this wrapper by addStatement, in makePreparedStatement or
   * reCreateStatement. If that value is a StatementHolder, setToBeClosed marks it before
   * conn.clearCachedStatementInternal is asked to drop the cache entry for this wrapper. A value
   * of any other type only goes through the clearing call.
   */
  protected void clearCachedStatement() throws SQLException {
    Object val = conn.getStatement(this);
    if (val instanceof StatementHolder)
      ((StatementHolder) val).setToBeClosed();
    conn.clearCachedStatementInternal(this);
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so any Throwable, including a checked exception,
    // leaves without being declared. T is inferred as RuntimeException at the call site. The
    // method never returns; its return type only lets callers write throw rethrow$(t).
    throw (T) thrown;
  }
}
