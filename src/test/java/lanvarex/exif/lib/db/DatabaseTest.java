package lanvarex.exif.lib.db;

import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * Opens the databases that test-servers.sh starts on this machine, as a caller does, and closes
 * the handler after each test.
 */
abstract class DatabaseTest
{
    static final String SQL_FOLDER = "/sql/test";

    IConnectionHandler handler;

    /**
     * DriverManager gives a jdbc:mysql: URL to the first registered driver that accepts it, and
     * MariaDB's driver accepts it too: Connector/J is registered first, as in a program that opens
     * only mysql, so that the mysql type runs on it.
     */
    @BeforeAll
    static void registerConnectorJFirst() throws ClassNotFoundException
    {
        Class.forName("com.mysql.jdbc.Driver");
    }

    @AfterEach
    void closeHandler() throws SQLException
    {
        if (handler != null)
        {
            handler.close();
        }
    }

    static DatabaseSpec spec(EDatabaseType type) throws Exception
    {
        return new DatabaseSpec(type.getName() + "::dbutils:dbutils:dbutils");
    }

    void open(EDatabaseType type, int numConnections) throws Exception
    {
        handler = FDatabase.openDatabase(spec(type), numConnections);
    }

    /** Opens two connections and creates the tables of the test SQL folder anew. */
    IDatabaseCreator create(EDatabaseType type) throws Exception
    {
        open(type, 2);
        IDatabaseCreator creator = handler.getDatabaseCreator(SQL_FOLDER);
        creator.create(EDBCreationPolicy.CREATE_FROM_SCRATCH);
        return creator;
    }

    void update(String... sql) throws SQLException
    {
        try (IConnection conn = handler.getConnection(); IStatement stm = conn.createStatement())
        {
            for (String statement : sql)
            {
                stm.executeUpdate(statement);
            }
        }
    }

    /** The first column of the first row, as a string. */
    static String query(IConnection conn, String sql) throws SQLException
    {
        try (IStatement stm = conn.createStatement(); IResultSet rs = stm.executeQuery(sql))
        {
            return rs.next() ? rs.getString(1) : "no row";
        }
    }

    String query(String sql) throws SQLException
    {
        try (IConnection conn = handler.getConnection())
        {
            return query(conn, sql);
        }
    }
}
