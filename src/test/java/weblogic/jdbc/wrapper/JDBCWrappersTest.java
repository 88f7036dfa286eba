/*
 * Tests the JDBC wrapper classes through connections reserved from a ConnectionPool over an
 * in-memory H2 database. Each test builds its own pool with its own database name, statement
 * timeout and statement cache size, and shuts the pool down at the end. The assertions cast the
 * java.sql objects the pool hands out to the wrapper types in this package and compare the driver
 * objects underneath, reached with getVendorObj.
 */
package weblogic.jdbc.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.Properties;
import org.h2.jdbc.JdbcSQLIntegrityConstraintViolationException;
import org.h2.jdbc.JdbcSQLTimeoutException;
import org.junit.jupiter.api.Test;
import weblogic.j2ee.descriptor.wl.JDBCDataSourceBeanImpl;
import weblogic.jdbc.common.internal.ConnectionPool;

// The wrappers as an application gets them: from a pooled connection over an in-memory H2 database.
class JDBCWrappersTest {

    /**
     * The database name is also the H2 in-memory database name, so the tests never share tables.
     */
    private static ConnectionPool pool(String db, int timeout, int cacheSize) throws SQLException {
        JDBCDataSourceBeanImpl ds = new JDBCDataSourceBeanImpl(db);
        ds.getJDBCConnectionPoolParams().setStatementTimeout(timeout);
        ds.getJDBCConnectionPoolParams().setStatementCacheSize(cacheSize);
        Properties props = new Properties();
        props.setProperty("user", "sa");
        return new ConnectionPool(ds, "jdbc:h2:mem:" + db, props);
    }

    @Test
    void preparedAndCallableStatementsWithCachingAndDriverErrors() throws Exception {
        // A timeout of -1 and a cache of 10 statements.
        ConnectionPool pool = pool("shop", -1, 10);
        Object cachedInsert;
        try (java.sql.Connection c = pool.reserve()) {
            c.createStatement().executeUpdate("create table fruit(id int primary key, name varchar(20))");
            java.sql.PreparedStatement ins = c.prepareStatement("insert into fruit values (?, ?)");
            assertInstanceOf(PreparedStatement.class, ins);
            ins.setInt(1, 1);
            ins.setString(2, "apple");
            assertEquals(1, ins.executeUpdate());
            // Keeps the driver statement under the wrapper, so it can be compared after the
            // wrapper is closed.
            cachedInsert = ((PreparedStatement) ins).getVendorObj();
            ins.close();
            // Once the wrapper is closed it refuses to be used, even though its driver statement
            // stays in the cache.
            assertThrows(SQLException.class, () -> ins.setInt(1, 2));

            java.sql.PreparedStatement again = c.prepareStatement("insert into fruit values (?, ?)");
            assertSame(cachedInsert, ((PreparedStatement) again).getVendorObj(), "the cached driver statement is reused");
            again.setInt(1, 1);
            again.setString(2, "pear");
            // Id 1 already exists; the H2 exception reaches the caller as its own type, not
            // wrapped.
            SQLException e = assertThrows(SQLException.class, again::executeUpdate);
            assertInstanceOf(JdbcSQLIntegrityConstraintViolationException.class, e);
            again.close();

            java.sql.PreparedStatement upd = c.prepareStatement("update fruit set name = ? where id = ?");
            upd.setString(1, "plum");
            upd.setInt(2, 1);
            assertEquals(1, upd.executeUpdate());

            java.sql.PreparedStatement q = c.prepareStatement("select name from fruit where id = ?");
            q.setInt(1, 1);
            java.sql.ResultSet rs = q.executeQuery();
            assertInstanceOf(ResultSet.class, rs);
            // getStatement gives back the wrapper the query ran on, not the driver statement.
            assertSame(q, rs.getStatement());
            assertTrue(rs.next());
            assertEquals("plum", rs.getString(1));
            // H2 reports unquoted column names in upper case.
            assertEquals("NAME", rs.getMetaData().getColumnName(1));

            java.sql.CallableStatement call = c.prepareCall("{call upper(?)}");
            assertInstanceOf(CallableStatement.class, call);
            call.setString(1, "kiwi");
            java.sql.ResultSet cr = call.executeQuery();
            assertTrue(cr.next());
            assertEquals("KIWI", cr.getString(1));
        }
        try (java.sql.Connection c = pool.reserve()) {
            java.sql.PreparedStatement ins = c.prepareStatement("insert into fruit values (?, ?)");
            // The statement that failed is not cached again, so the new connection gets a
            // different driver statement.
            assertNotSame(cachedInsert, ((PreparedStatement) ins).getVendorObj(), "a failed statement leaves the cache");
        }
        pool.shutdown();
    }

    @Test
    void statementTimeoutCancelsALongQuery() throws Exception {
        // A 1 second timeout, which the prepared statement reports through getQueryTimeout.
        ConnectionPool pool = pool("slow", 1, 10);
        try (java.sql.Connection c = pool.reserve()) {
            // Summing three billion rows runs far longer than the timeout.
            java.sql.PreparedStatement q = c.prepareStatement("select sum(x) from system_range(1, 3000000000)");
            assertEquals(1, q.getQueryTimeout());
            long start = System.currentTimeMillis();
            assertThrows(JdbcSQLTimeoutException.class, q::executeQuery);
            // Finishing well under 20 seconds shows the timeout cancelled the query rather than
            // letting it run to the end.
            assertTrue(System.currentTimeMillis() - start < 20000);
        }
        pool.shutdown();
    }

    @Test
    void closingTheConnectionClosesItsStatementsAndReturnsItToThePool() throws Exception {
        // A cache size of 0, so no statement is kept past its connection.
        ConnectionPool pool = pool("pooled", -1, 0);
        java.sql.Connection c = pool.reserve();
        Object physical = ((Connection) c).getVendorObj();
        java.sql.Statement s = c.createStatement();
        java.sql.ResultSet rs = s.executeQuery("select 1");
        // Closing the wrapper also closes the statement and the result set made from it.
        c.close();
        assertTrue(c.isClosed());
        assertTrue(s.isClosed());
        assertTrue(rs.isClosed());
        assertThrows(SQLException.class, () -> c.prepareStatement("select 1"));
        java.sql.Connection next = pool.reserve();
        // The next reservation gets the same physical connection, so close returned it to the pool
        // instead of closing it.
        assertSame(physical, ((Connection) next).getVendorObj());
        assertFalse(next.isClosed());
        next.close();
        pool.shutdown();
    }
}
