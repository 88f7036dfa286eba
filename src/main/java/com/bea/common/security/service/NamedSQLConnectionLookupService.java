package com.bea.common.security.service;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out JDBC connections of the data sources the host configures, by data source name.
 */
public interface NamedSQLConnectionLookupService {
    Connection getConnection(String dataSourceName) throws NamedSQLConnectionNotFoundException, SQLException;

    /**
     * Hand back here each connection that getConnection gave out, once it is no longer needed.
     */
    void releaseConnection(Connection connection) throws SQLException;
}
