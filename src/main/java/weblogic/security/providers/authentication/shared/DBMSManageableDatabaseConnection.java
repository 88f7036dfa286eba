package weblogic.security.providers.authentication.shared;

import java.sql.SQLException;

/**
 * A database connection with the statements that change users and groups.
 */
public interface DBMSManageableDatabaseConnection extends DBMSReadOnlyDatabaseConnection {
    /**
     * Also carries every read-only and runtime query, since DBMSManageableQuery extends
     * DBMSReadOnlyQuery.
     */
    DBMSManageableQuery getManageableQuery() throws SQLException;
}
