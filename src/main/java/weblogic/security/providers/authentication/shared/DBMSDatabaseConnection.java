package weblogic.security.providers.authentication.shared;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A database connection of a DBMS authenticator, checked out of its pool, with the queries that run
 * on it.
 */
public interface DBMSDatabaseConnection {
    Connection getConnection();

    DBMSDatabaseConnectionPool getConnectionPool();

    boolean isInitialized();

    PreparedStatement getPreparedStatement(String sql) throws SQLException;

    /**
     * Gives only the login queries; the read-only and manageable subinterfaces add wider ones.
     */
    DBMSRuntimeQuery getRuntimeQuery() throws SQLException;
}
