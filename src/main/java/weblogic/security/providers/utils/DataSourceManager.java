package weblogic.security.providers.utils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.management.InstanceNotFoundException;

import com.bea.common.security.service.NamedSQLConnectionLookupService;
import com.bea.common.security.service.NamedSQLConnectionNotFoundException;

import weblogic.server.GlobalServiceLocator;

/**
 * Connections of one of the server's named data sources, through the named SQL connection lookup
 * service the server registers with its service locator.
 */
public class DataSourceManager {
    private final String dataSourceName;
    private final NamedSQLConnectionLookupService lookup;

    /**
     * @throws IllegalArgumentException when no data source name is given
     * @throws InstanceNotFoundException when the server offers no data sources
     */
    public DataSourceManager(String dataSourceName) throws InstanceNotFoundException {
        // A name of only whitespace counts as missing; a given name is kept untrimmed.
        if (dataSourceName == null || dataSourceName.trim().length() == 0) {
            throw new IllegalArgumentException("No data source name");
        }
        this.dataSourceName = dataSourceName;
        // Looked up once, here; every getConnection uses this same service.
        this.lookup = GlobalServiceLocator.getServiceLocator().getService(NamedSQLConnectionLookupService.class);
        // Having no lookup service means no data sources at all, reported under the requested
        // name.
        if (lookup == null) {
            throw new InstanceNotFoundException(dataSourceName);
        }
    }

    public Connection getConnection() throws SQLException {
        try {
            return lookup.getConnection(dataSourceName);
        } catch (NamedSQLConnectionNotFoundException e) {
            // Callers see one exception type for an unknown name, with the lookup failure kept as
            // the cause.
            throw new SQLException(e.getMessage(), e);
        }
    }
}
