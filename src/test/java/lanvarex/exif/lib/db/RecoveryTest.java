/*
 * Ends pooled connections from the server side, through a second connection that kills the first
 * one's session. The tests check that the library reports the failure and then reopens the
 * connection, or, when reopening is impossible, still gives the connection back to the pool.
 */
package lanvarex.exif.lib.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class RecoveryTest extends DatabaseTest
{
    @ParameterizedTest
    @EnumSource(value = EDatabaseType.class, names = { "MARIADB", "POSTGRESQL" })
    void connectionsThatTheServerEndedAreReopened(EDatabaseType type) throws Exception
    {
        open(type, 2);
        // killer stays lent for the whole test, so the pool of two has one connection left for
        // conn.
        IConnection killer = handler.getConnection();
        boolean postgres = (type == EDatabaseType.POSTGRESQL);
        try (IConnection conn = handler.getConnection())
        {
            end(conn, killer, postgres);
            assertThrows(SQLException.class, () -> query(conn, "SELECT 1"));
            // The first query after the kill fails and the next one on the same object succeeds,
            // so the failure reopened the connection.
            assertEquals("1", query(conn, "SELECT 1"));

            end(conn, killer, postgres);
            // After a failed getTableNames the connection reports closed, yet the next
            // getConnection below gives an open one.
            assertThrows(SQLException.class, conn::getTableNames);
            assertTrue(conn.isClosed());
        }
        try (IConnection conn = handler.getConnection())
        {
            assertFalse(conn.isClosed());
            assertEquals("1", query(conn, "SELECT 1"));
        }
        killer.close();
    }

    @Test
    void aConnectionThatCannotBeReopenedFailsAndGoesBackToThePool() throws Exception
    {
        // PostgreSQL only, because the test uses ALTER DATABASE ... CONNECTION LIMIT.
        open(EDatabaseType.POSTGRESQL, 2);
        IConnection killer = handler.getConnection();
        try (IStatement stm = killer.createStatement())
        {
            try
            {
                try (IConnection conn = handler.getConnection())
                {
                    // The database takes no new connection, so conn cannot be reopened.
                    stm.executeUpdate("ALTER DATABASE dbutils CONNECTION LIMIT 0");
                    end(conn, killer, true);
                    assertThrows(SQLException.class, () -> query(conn, "SELECT 1"));
                }
                assertThrows(SQLException.class, () -> query("SELECT 1"));
                // Only killer is still counted as in use, so the failed connection went back to
                // the pool.
                assertEquals(1, handler.getNumConnectionsInUse());
            }
            finally
            {
                // In PostgreSQL, -1 means no limit; restoring it in finally keeps later tests able
                // to connect.
                stm.executeUpdate("ALTER DATABASE dbutils CONNECTION LIMIT -1");
            }
        }
        assertEquals("1", query("SELECT 1"));
        killer.close();
    }

    /** Has the server end conn, through killer. */
    private static void end(IConnection conn, IConnection killer, boolean postgres) throws Exception
    {
        // The session id is read on conn itself, so that session is the one killed.
        int id = Integer.parseInt(query(conn, postgres ? "SELECT pg_backend_pid()" : "SELECT CONNECTION_ID()"));
        try (IPreparedStatement stm = killer.prepareStatement(postgres ? "SELECT pg_terminate_backend(?)" : "KILL ?"))
        {
            stm.setInt(1, id);
            stm.execute();
        }
        // Gives the server time to end the session before the caller queries it.
        Thread.sleep(300);
    }
}
