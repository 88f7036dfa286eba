package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.service.NamedSQLConnectionLookupService;
import com.bea.common.security.service.NamedSQLConnectionNotFoundException;

import java.sql.Connection;
import java.sql.SQLException;

import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnectionPool;

/**
 * Base pool: checkout returns null, so it needs extending before it can supply connections.
 */
public class DBMSDatabaseConnectionPoolImpl implements DBMSDatabaseConnectionPool {

  // this logger could be for the JNDILoginModule or the DBMS Authenticator
  // Provider
  protected LoggerSpi LOGGER		= null;
  protected DBMSAuthenticatorDelegateImpl delegate = null;

  /**
   * The currently active instance of the NamedSQLConnectionLookupService SPI.
   */
  protected NamedSQLConnectionLookupService connectionLookupService = null;

  /**
   * The current active value of the data source name.
   */
  protected String dataSourceName = null;
  
  /**
   * Initialized with the data source name and the connection lookup
   * service of the given delegate.
   *
   * @param   theDelegate
   */
  public DBMSDatabaseConnectionPoolImpl(DBMSAuthenticatorDelegate theDelegate) {

    // The logger is read before the cast, so a delegate of another type still gets a logger before
    // the ClassCastException.
    LOGGER = theDelegate.getLogger();
    logDebug("DBMSDatabaseConnectionPoolImpl()");
    delegate = (DBMSAuthenticatorDelegateImpl)theDelegate;

    try {
      // Captures the delegate's current name, which is null unless updateConfigSettings has
      // already run.
      dataSourceName = delegate.getDataSourceName();
      connectionLookupService = delegate.getNamedSQLConnectionLookupService();
    }
    catch(IllegalArgumentException iae) {
      dataSourceName = null;
      LOGGER.error(SecurityLogger.getInvalidDataSourceName(delegate.getDataSourceName()));
    }
  }
  
  /**
   * Create (or use an available instance of) a connection to this database.
   * Return the connection for use in the DBMS login or list or lookup,
   * to be held open until {@link #checkinConnection(DBMSDatabaseConnection)}.
   * This implementation returns null.
   * @return DBMSDatabaseConnection - object that can be used for querying the database.
   */
  public DBMSDatabaseConnection checkoutConnection() throws SQLException {
     logDebug("DBMSDatabaseConnectionPoolImpl.checkoutConnection() UNEXTENDED");
     // Always null here; validateConfiguration treats a null connection as valid.
     return null;
  }

  /**
   * Return a connection obtained from {@link #checkoutConnection()}.
   * Failures to release the connection are logged.
   * @param dbConn - the connection to release, may be null.
   */
  public void checkinConnection(DBMSDatabaseConnection dbConn) {
    logDebug("DBMSDatabaseConnectionPoolImpl.checkinConnection()");
    try {
      if (dbConn != null){
        // Throws NullPointerException if the lookup service was never set.
        connectionLookupService.releaseConnection(dbConn.getConnection());
      }
    }
    catch(SQLException se) {
      LOGGER.error(SecurityLogger.getDBMSConnectionCloseFailed(),se);
    }
  }

  /**
   * Return true if this connector is considered ready for use, that is,
   * it has a delegate and a connection lookup service.
   *
   * @return boolean - true, if connection pool is available for use.
   */
  public boolean isInitialized() {
    logDebug("DBMSDatabaseConnectionPoolImpl.isInitialized()");
    // Checks only that the references are present; no connection is opened, and dataSourceName may
    // still be null.
    if (delegate != null &&
       connectionLookupService != null) {
        logDebug("DBMSDatabaseConnectionPoolImpl was initialized");
        return true;
    }
    else
        return false;
  }

  /**
   * Shut down this connector. This implementation only logs the call.
   */
  public void shutdown() {
    logDebug("DBMSDatabaseConnectionPoolImpl.shutdown()");
  }



  public void updateDataSourceName(String newDataSourceName) throws IllegalArgumentException {
      if (newDataSourceName == null) {
          logDebug("null datasource name");
          LOGGER.error(SecurityLogger.getNullDataSourceName());
          throw new IllegalArgumentException(SecurityLogger.getNullDataSourceName());
      }
      
      // The comparison ignores case, so "DS" and "ds" count as the same source and no probe is
      // made.
      if((dataSourceName != null) && 
              (dataSourceName.equalsIgnoreCase(newDataSourceName))) {
          logDebug("Same datasource name, no need to reinitialize");
          return;
      }
      
      // Opens and releases a test connection; if that fails, the old name is kept and
      // IllegalArgumentException is thrown.
      checkDataSourceName(newDataSourceName);
      dataSourceName = newDataSourceName;
  }

  /**
   * these of course only exist for the current connection pool implementations,
   * and will not be part of the connection pool interface or any customer
   * implementations
   */
  protected final void logDebug(String msg) {
      // Unlike the delegate's version, this does not check for a null logger.
      if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(msg);
      }
  }

  protected final void checkDataSourceName(String name)
  throws IllegalArgumentException
  {
      try {
          Connection connection = connectionLookupService.getConnection(name);
          connectionLookupService.releaseConnection(connection);
      }
      catch(SQLException se) {
          throw new IllegalArgumentException(se);
      }
      catch(NamedSQLConnectionNotFoundException nscnfe) {
          throw new IllegalArgumentException(nscnfe);
      }
  }

  protected final Connection getRawConnection()  throws SQLException
  {
      try {
        return connectionLookupService.getConnection(dataSourceName);
      }
      catch(NamedSQLConnectionNotFoundException nscnfe) {
          // The not-found exception is converted so that callers only have to handle SQLException.
          throw new SQLException(nscnfe.getMessage());
      }
  }
 }
