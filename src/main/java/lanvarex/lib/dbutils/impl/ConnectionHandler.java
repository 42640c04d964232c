package lanvarex.lib.dbutils.impl;

import java.sql.SQLException;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IDatabaseExporter;
import lanvarex.exif.lib.db.IDatabaseImporter;
import lanvarex.lib.dbutils.expimp.DatabaseExporter;
import lanvarex.lib.dbutils.expimp.DatabaseImporter;
import lanvarex.lib.log.Log;

/**
 * Handles connections from a {@link ConnectionPool connection pool}.
 */
public class ConnectionHandler implements IConnectionHandler
{
    /**
     * All numConnections connections are opened right away through the pool; if any one fails to
     * open, the constructor throws.
     */
    public ConnectionHandler(DatabaseSpec dbSpec, int numConnections)  throws SQLException
    {
        _dbSpec = dbSpec;
        _factory = new ConnectionFactory(dbSpec);
        _pool = new ConnectionPool(_factory, numConnections);
    }

    /**
     * Closes the pool and its connections.
     * 
     * @throws SQLException Reports errors closing the connection.
     */
    @Override
    public void close() throws SQLException
    {
        _pool.close();
    }  
    
    /**
     * Returns a connection wrapped in a {@link IConnection} interface.
     * 
     * @return The database connection.
     * @throws SQLException Might report errors creating the connection.
     */
    @Override
    public IConnection getConnection() throws SQLException
    {
        // Blocks until a pooled connection is free. A closed one is reopened before it is handed
        // out; one that cannot be reopened goes back to the pool. Calling close on the result
        // returns it to the pool.
        try { IIntConnection connection = _pool.takeConnection();
            if (connection.isClosed())
            {
                Log.warning("ConnectionHandler: repopen connection "+connection.getNumber());
                try
                { connection.reopenConnection(); }
                catch (SQLException ex)
                { connection.close();
                  throw ex;
                }
            }
            return connection;
        }
        catch (InterruptedException ex)
        { throw new SQLException("Interrupted", ex); }
    }
    
    @Override
    public DatabaseCreator getDatabaseCreator(String pathSql)
    {
        // Creators and exporters borrow connections through this handler, one per operation.
        return new DatabaseCreator(_dbSpec, this, pathSql);
    }
    
    @Override
    public IDatabaseExporter getDatabaseExporter(String pathSql)
    {
        return new DatabaseExporter(_dbSpec, this, pathSql);
    }
    
    @Override
    public IDatabaseImporter getDatabaseImporter(String pathSql)
    {
        return new DatabaseImporter(this);
    }

    @Override
    public int getMaxNumConnections()
    {
        return _pool.getMaxNumConnections();
    }

    @Override
    public int getNumConnectionsInUse()
    {
        return _pool.getNumConnectionsInUse();
    }
  
    private final DatabaseSpec _dbSpec;
    private final ConnectionFactory _factory;
    private final ConnectionPool _pool;
}
