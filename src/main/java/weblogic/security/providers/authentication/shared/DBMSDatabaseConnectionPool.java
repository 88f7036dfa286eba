package weblogic.security.providers.authentication.shared;

import java.sql.SQLException;

/**
 * Hands out the database connections of a DBMS authenticator.
 */
public interface DBMSDatabaseConnectionPool {
    DBMSDatabaseConnection checkoutConnection() throws SQLException;
    /**
     * A connection obtained from checkoutConnection is to be handed back here once done.
     */
    void checkinConnection(DBMSDatabaseConnection dbConn);
    boolean isInitialized();
    void shutdown();
    void updateDataSourceName(String newDataSourceName) throws IllegalArgumentException;
}
