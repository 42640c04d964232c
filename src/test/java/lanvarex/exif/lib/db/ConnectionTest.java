/*
 * Runs each test against the servers for every database type, or for a named subset, through
 * handlers opened by the DatabaseTest helpers, which also close the handler after each test. The
 * tests cover the pool's lending and waiting, plain and prepared statements with their typed
 * setters and getters, how SQL NULL maps to null, cancelling a running query, table metadata, and
 * how commit and rollback behave on each driver.
 */
package lanvarex.exif.lib.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class ConnectionTest extends DatabaseTest
{
    @ParameterizedTest
    @EnumSource(EDatabaseType.class)
    void poolLendsEachConnectionOnceAndWaitsForAFreeOne(EDatabaseType type) throws Exception
    {
        // A pool of two connections, so the third request below must wait.
        open(type, 2);
        assertEquals(2, handler.getMaxNumConnections());
        IConnection first = handler.getConnection();
        IConnection second = handler.getConnection();
        // Each lend gives a distinct connection while both are out.
        assertNotSame(first, second);
        assertEquals(2, handler.getNumConnectionsInUse());

        // The third getConnection blocks while both connections are lent, so it runs on its own
        // thread and the future records what it gets or throws.
        CompletableFuture<IConnection> third = new CompletableFuture<>();
        new Thread(() -> {
            try { third.complete(handler.getConnection()); }
            catch (SQLException ex) { third.completeExceptionally(ex); }
        }).start();
        // After 300 ms the thread should be waiting; a future that is not done shows getConnection
        // blocks instead of failing or opening a third connection.
        Thread.sleep(300);
        assertFalse(third.isDone());
        // Closing a lent connection returns it to the pool, and the waiting thread receives that
        // same object.
        first.close();
        assertSame(first, third.get(10, TimeUnit.SECONDS));
        // Still two in use, because first is now lent to the third request.
        assertEquals(2, handler.getNumConnectionsInUse());
        // This close ends the third request's lend of first.
        first.close();
        second.close();
        assertEquals(0, handler.getNumConnectionsInUse());
        assertEquals("1", query("SELECT 1"));
        handler.close();
        // Set to null so the base class does not close the handler a second time after the test.
        handler = null;
        // Closing the handler closes the pooled connections too, even those already returned.
        assertTrue(first.isClosed());
        assertTrue(second.isClosed());
    }

    @ParameterizedTest
    @EnumSource(EDatabaseType.class)
    void statementsRunSqlAndGettersGiveNullForSqlNull(EDatabaseType type) throws Exception
    {
        open(type, 1);
        // Table t is dropped and made anew on each run.
        update("DROP TABLE IF EXISTS t", "CREATE TABLE t (k INT, n INT, s VARCHAR(10))");
        try (IConnection conn = handler.getConnection();
             IStatement stm = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY))
        {
            // The multi-row insert reports two affected rows.
            assertEquals(2, stm.executeUpdate("INSERT INTO t VALUES (1, 7, 'seven'), (2, NULL, NULL)"));
            // Column n is selected several times so that each typed getter reads the same 7.
            try (IResultSet rs = stm.executeQuery("SELECT n, s, n, n, n, n FROM t WHERE k = 1"))
            {
                assertTrue(rs.next());
                assertEquals(7, rs.getInt(1));
                assertEquals("seven", rs.getString(2));
                assertEquals(7L, rs.getLong(3));
                assertEquals((short) 7, rs.getShort(4));
                assertEquals(7.0, rs.getDouble(5));
                assertEquals(7.0f, rs.getFloat(6));
                // Only one row has k = 1.
                assertFalse(rs.next());
            }
            try (IResultSet rs = stm.executeQuery("SELECT n, s, n, n, n, n FROM t WHERE k = 2"))
            {
                assertTrue(rs.next());
                // The getters return boxed values, null for SQL NULL rather than 0.
                assertNull(rs.getInt(1));
                assertNull(rs.getString(2));
                assertNull(rs.getLong(3));
                assertNull(rs.getShort(4));
                assertNull(rs.getDouble(5));
                assertNull(rs.getFloat(6));
            }
        }
    }

    @ParameterizedTest
    @EnumSource(EDatabaseType.class)
    void cancelStopsARunningQuery(EDatabaseType type) throws Exception
    {
        open(type, 1);
        // PostgreSQL sleeps with pg_sleep, the other types with SLEEP. The 20 seconds exceed the
        // 10-second wait below, so finishing within it shows the cancel ended the query.
        String sleep = (type == EDatabaseType.POSTGRESQL) ? "SELECT pg_sleep(20)" : "SELECT SLEEP(20)";
        try (IConnection conn = handler.getConnection(); IStatement stm = conn.createStatement())
        {
            // Runs on the common pool; an error from the cancelled query is swallowed so that only
            // the timing is checked.
            CompletableFuture<Void> running = CompletableFuture.runAsync(() -> {
                try { stm.executeQuery(sleep); }
                catch (SQLException ex) { /* a cancelled query may end with an error */ }
            });
            // Gives the query time to start before it is cancelled.
            Thread.sleep(1000);
            stm.cancel();
            running.get(10, TimeUnit.SECONDS);
        }
    }

    @ParameterizedTest
    @EnumSource(EDatabaseType.class)
    void preparedStatementsBindEachTypeAndNull(EDatabaseType type) throws Exception
    {
        create(type);
        // The date column takes only the day of this timestamp, as read back below.
        java.sql.Timestamp seen = java.sql.Timestamp.valueOf("2024-05-06 07:08:09");
        ObjectId id = new ObjectId(UUID.randomUUID());
        try (IConnection conn = handler.getConnection())
        {
            try (IPreparedStatement ps = conn.prepareStatement(
                "INSERT INTO person (name, age, born, active, weight, photo, seen) VALUES (?, ?, ?, ?, ?, ?, ?)"))
            {
                // The length 4 cuts "Bartholomew" to "Bart", which is what is read back.
                ps.setString(1, "Bartholomew", 4);
                ps.setInt(2, 42);
                ps.setDate(3, Date.fromTimestamp(new Timestamp(seen)));
                ps.setBoolean(4, true);
                ps.setDouble(5, 71.5);
                ps.setByteArray(6, new byte[] { 1, 2, 3, 4 });
                ps.setTimestamp(7, new Timestamp(seen));
                assertEquals(1, ps.executeUpdate());
                // Null for each setter binds SQL NULL.
                ps.setString(1, null, 4);
                ps.setInt(2, null);
                ps.setDate(3, null);
                ps.setBoolean(4, null);
                ps.setDouble(5, null);
                ps.setByteArray(6, null);
                ps.setTimestamp(7, null);
                assertEquals(1, ps.executeUpdate());
            }
            try (IPreparedStatement ps = conn.prepareStatement("INSERT INTO pet (id, owner) VALUES (?, ?)"))
            {
                ps.setObjectId(1, id);
                ps.setString(2, "Bart", 10);
                // execute returns false for an insert, which gives no result set.
                assertFalse(ps.execute());
                ps.setObjectId(1, null);
                // setString also works without a length limit.
                ps.setString(2, "Al");
                ps.execute();
            }
            try (IPreparedStatement ps = conn.prepareStatement(
                     "SELECT name, age, born, active, weight, photo, seen FROM person WHERE name IS NOT NULL");
                 IResultSet rs = ps.executeQuery())
            {
                assertTrue(rs.next());
                assertEquals("Bart", rs.getString(1));
                assertEquals(42, rs.getInt(2));
                assertEquals("2024-05-06", rs.getDate(3).toSQLDate().toString());
                assertTrue(rs.getBoolean(4));
                assertEquals(71.5, rs.getDouble(5));
                assertArrayEquals(new byte[] { 1, 2, 3, 4 }, rs.getByteArray(6));
                assertEquals(seen, rs.getTimestamp(7).toSQLTimestamp());
            }
            try (IPreparedStatement ps = conn.prepareStatement(
                     "SELECT name, age, born, active, weight, photo, seen FROM person WHERE name IS NULL");
                 IResultSet rs = ps.executeQuery())
            {
                assertTrue(rs.next());
                // getString gives null for each of the seven NULL columns, whatever their type.
                for (int column = 1; column <= 7; column++)
                {
                    assertNull(rs.getString(column));
                }
                assertNull(rs.getDate(3));
                assertNull(rs.getBoolean(4));
                assertNull(rs.getByteArray(6));
                assertNull(rs.getTimestamp(7));
            }
            // "Al" sorts before "Bart", so the row with the null id comes first.
            try (IPreparedStatement ps = conn.prepareStatement("SELECT id, owner FROM pet ORDER BY owner");
                 IResultSet rs = ps.executeQuery())
            {
                assertTrue(rs.next());
                assertNull(rs.getObjectId(1));
                assertTrue(rs.next());
                assertEquals(id.getUUID(), rs.getObjectId(1).getUUID());
                assertEquals("Bart", rs.getString(2));
            }
        }
    }

    @ParameterizedTest
    @EnumSource(value = EDatabaseType.class, names = { "MARIADB", "POSTGRESQL" })
    void tableMetadataNamesTablesAndTheTypesOfTheirColumns(EDatabaseType type) throws Exception
    {
        create(type);
        try (IConnection conn = handler.getConnection())
        {
            // containsAll, because the database may hold other tables, such as t from other tests.
            assertTrue(conn.getTableNames().containsAll(List.of("person", "pet", "v_adult")));
            List<IColumnDef> columns = conn.getTableColumns("person");
            // The columns come in declaration order, each mapped to an EColumnType.
            assertEquals(List.of("name VARCHAR", "age INT32", "kids INT16", "born DATE", "active BOOLEAN",
                                 "income DOUBLE", "photo BINARY", "seen DATETIME", "height FLOAT", "weight DOUBLE"),
                         columns.stream().map(column -> column.getName() + " " + column.getType()).toList());
            // The name column reports size 20.
            assertEquals(20, columns.get(0).getSize());
        }
    }

    @ParameterizedTest
    @EnumSource(value = EDatabaseType.class, names = "MARIADB")
    void commitAndRollbackEndTheCallersTransaction(EDatabaseType type) throws Exception
    {
        open(type, 2);
        update("DROP TABLE IF EXISTS t", "CREATE TABLE t (n INT)");
        try (IConnection conn = handler.getConnection(); IStatement stm = conn.createStatement())
        {
            // The transaction is started by a statement, not through the connection. rollback
            // discards the 1 and commit keeps the 2.
            stm.executeUpdate("START TRANSACTION");
            stm.executeUpdate("INSERT INTO t VALUES (1)");
            conn.rollback();
            stm.executeUpdate("START TRANSACTION");
            stm.executeUpdate("INSERT INTO t VALUES (2)");
            conn.commit();
            // query borrows the pool's second connection, which is why this test opens two. A sum
            // of 2 shows that the rolled-back row is gone and the committed row is visible outside
            // conn.
            assertEquals("2", query("SELECT SUM(n) FROM t"));
        }
    }

    @ParameterizedTest
    @EnumSource(value = EDatabaseType.class, names = { "MYSQL", "POSTGRESQL" })
    void connectorJAndPostgresRefuseCommitAndRollbackInAutoCommit(EDatabaseType type) throws Exception
    {
        open(type, 1);
        try (IConnection conn = handler.getConnection(); IStatement stm = conn.createStatement())
        {
            // Even after START TRANSACTION, these drivers throw on commit and rollback while the
            // connection is in auto-commit.
            stm.executeUpdate("START TRANSACTION");
            assertThrows(SQLException.class, conn::commit);
            assertThrows(SQLException.class, conn::rollback);
        }
    }
}
