package weblogic.security.providers.authentication.shared;

import java.sql.SQLException;

/**
 * A database connection with the read-only management queries.
 */
public interface DBMSReadOnlyDatabaseConnection extends DBMSDatabaseConnection {
    /**
     * Also carries the runtime queries, since DBMSReadOnlyQuery extends DBMSRuntimeQuery.
     */
    DBMSReadOnlyQuery getReadOnlyQuery() throws SQLException;
}
