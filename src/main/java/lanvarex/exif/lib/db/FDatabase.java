package lanvarex.exif.lib.db;

import java.sql.SQLException;

import lanvarex.lib.dbutils.impl.ConnectionHandler;

/// -------------------------------------------------------------------------
/// ----------------------------------------------------------- final class -
/// -------------------------------------------------------------------------
public class FDatabase
{
    /// Constructor
    private FDatabase()
    {
    }

    /// ---------------------------------------------------------------------
    /// --------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    /**
     * Opens a database via the supplied DatabaseSpec. Uses the internal
     * ConnectionHandler to hold the database connections for multi-threaded
     * usage.
     *
     * @param dbSpec DatabaseSpecification to contain informations about the
     * database to work with
     * @return implementation of the IConnectionHandler for implementing a
     * multi-threaded database connection pool.
     * @throws SQLException SQLException type
     */
    public static IConnectionHandler openDatabase(DatabaseSpec dbSpec) throws SQLException
    {
        // Same as the two-argument overload with a pool size of one.
        return new ConnectionHandler(dbSpec, 1);
    }
    
    /**
     * numConnections is passed unchanged to ConnectionHandler. The caller owns the returned
     * handler and closes it through IConnectionHandler.close().
     */
    public static IConnectionHandler openDatabase(DatabaseSpec dbSpec, int numConnections) throws SQLException
    {
        return new ConnectionHandler(dbSpec, numConnections);
    }
}
