package weblogic.jdbc.wrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Arrays;
import weblogic.jdbc.common.internal.JdbcDebug;

/**
 * Base of the wrappers of a driver's JDBC objects. Each call on a wrapper runs
 * preInvocationHandler, the driver's method on the vendor object, then postInvocationHandler (which
 * may replace the result, e.g. by a wrapper); a failure goes to invocationExceptionHandler, which
 * throws it to the caller. The classes JDBCWrapperFactory makes route every java.sql method that
 * the wrapper class does not implement itself through invokeVendor.
 */
public class JDBCWrapperImpl {
  protected Object vendorObj;

  public Object getVendorObj() {
    return vendorObj;
  }

  public void preInvocationHandler(String methodName, Object[] params) throws Exception {
    if (JdbcDebug.JDBCSQL.isDebugEnabled()) {
      // Wrappers are instances of the generated subclass, so the superclass is the wrapper class,
      // for example Statement.
      JdbcDebug.JDBCSQL.debug(getClass().getSuperclass().getSimpleName() + "." + methodName
          + (params == null ? "()" : Arrays.deepToString(params)));
    }
  }

  public Object postInvocationHandler(String methodName, Object[] params, Object ret) throws Exception {
    if (JdbcDebug.JDBCSQL.isDebugEnabled()) {
      JdbcDebug.JDBCSQL.debug(getClass().getSuperclass().getSimpleName() + "." + methodName + " returns " + ret);
    }
    return ret;
  }

  /** Throws the failure: an SQLException, RuntimeException or Error as it is, others in an SQLException. */
  public Object invocationExceptionHandler(String methodName, Object[] params, Throwable t) throws SQLException {
    if (JdbcDebug.JDBCSQL.isDebugEnabled()) {
      JdbcDebug.JDBCSQL.debug(getClass().getSuperclass().getSimpleName() + "." + methodName + " failed", t);
    }
    // An SQLException is tested first so that it is not wrapped. Any other checked exception
    // becomes the cause of a new SQLException.
    if (t instanceof SQLException) throw (SQLException) t;
    if (t instanceof RuntimeException) throw (RuntimeException) t;
    if (t instanceof Error) throw (Error) t;
    throw new SQLException(t.toString(), t);
  }

  /** Runs a java.sql method on the vendor object between the handlers; wrapper arguments are unwrapped. */
  protected Object invokeVendor(Method method, Object[] params) throws SQLException {
    String methodName = method.getName();
    try {
      preInvocationHandler(methodName, params);
      // The array is copied so that params, which the handlers see, keeps the wrappers the caller
      // passed.
      Object[] args = params.clone();
      for (int i = 0; i < args.length; i++) {
        // Only top-level arguments are unwrapped, so wrappers inside an array argument reach the
        // driver as they are.
        if (args[i] instanceof JDBCWrapperImpl) args[i] = ((JDBCWrapperImpl) args[i]).getVendorObj();
      }
      return postInvocationHandler(methodName, params, method.invoke(vendorObj, args));
    } catch (InvocationTargetException e) {
      // The handler gets the driver's own exception, not the reflection exception around it.
      return invocationExceptionHandler(methodName, params, e.getCause());
    } catch (Exception e) {
      // Exceptions thrown by the pre- and post-handlers themselves also end up here.
      return invocationExceptionHandler(methodName, params, e);
    }
  }

  public String toString() {
    return getClass().getSuperclass().getName() + "[" + vendorObj + "]";
  }
}
