/*
 * Wraps one JDBC connection for the pool and sends statement creation, commit and rollback through
 * a recovery path. When the driver reports a recoverable or connection-level error,
 * checkConnection probes the link and reopens it through the pool's factory, and the operation is
 * then retried once or the error rethrown. Subclasses supply only the statement wrappers for their
 * database. close hands the wrapper back to the pool, while dispose removes it from the pool and
 * closes the JDBC connection.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLRecoverableException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import lanvarex.exif.lib.db.IColumnDef;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IStatement;
import lanvarex.lib.log.Log;
import lanvarex.lib.misc.Chronometer;

public abstract class ConnectionImpl implements IIntConnection
{
    /**
     * The JDBC connection opens here, so building a wrapper throws SQLException when the database
     * cannot be reached. The chronometer starts as the idle clock.
     */
    protected ConnectionImpl(ConnectionServer connServer, int number) throws SQLException
    {
        _connServer = connServer;
        _number = number;
        ConnectionFactory factory = _connServer.getFactory();
        _connection = factory.openConnection();
        _lastUsed = new Chronometer();
    }        
    
    /**
     * Reopens if closed, then runs SELECT 1 as a liveness probe. A failed probe triggers one more
     * reopen; a reopen that fails throws.
     */
    @Override
    public void checkConnection() throws SQLException
    {
        if (isClosed()) 
        { 
            Log.error("ConnectionImpl.checkConnection try to reopen connection "+getNumber());
            reopenConnection(); 
        }
        // The probe statement comes from createStatement, which can itself enter checkConnection
        // again on a connection error.
        try (IStatement stm = createStatement())
        { stm.executeQuery("SELECT 1"); }
        catch (SQLException ex)
        { Log.error("SELECT test on the connection failed.", ex);
          reopenConnection();
        }
    }

    /**
     * The JDBC connection stays open; a failure to requeue surfaces as SQLException carrying the
     * wrapper number.
     */
    @Override
    public void close() throws SQLException
    {
        try
        { _connServer.releaseConnection(this); }
        catch (XConnectionPool ex) 
        { throw new SQLException("Error closing connection "+getNumber()+".", ex); }
    }
    
    @Override
    public void commit() throws SQLException
    {
        // After a recoverable error the connection is checked and reopened if needed, and the
        // error propagates: the transaction's work went with the old connection.
        try
        { _connection.commit(); }
        catch (SQLRecoverableException ex)
        { checkConnection();
          throw ex;
        }
    }
    
    @Override
    public IStatement createStatement() throws SQLException
    {
        Statement stm;
        // On a recoverable or non-transient connection error the link is checked and the statement
        // is created once more; a second failure goes to the caller.
        try
        { stm = _connection.createStatement(); }
        catch (SQLRecoverableException|SQLNonTransientConnectionException ex)
        { checkConnection(); 
          stm = _connection.createStatement();
        }
        return newStatement(_connServer, stm);
    }

    @Override
    public IStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        Statement stm;
        try
        { stm = _connection.createStatement(resultSetType, resultSetConcurrency); }
        catch (SQLRecoverableException|SQLNonTransientConnectionException ex)
        { checkConnection();
          stm = _connection.createStatement(resultSetType, resultSetConcurrency);
        }
        return newStatement(_connServer, stm);
    }
  
    @Override
    public void dispose() 
    {
        // When a failed reopen left no connection, nothing is done, not even removal from the
        // pool.
        if (_connection!=null)
        {
            try
            { _connServer.disposeConnection(this);
              _connection.close();
            } 
            catch (SQLException ex)
            { Log.error("Error closing connection.", ex); }
        }
    }
    
    /**
     * The pool's periodic check reads this to pick idle connections to probe.
     */
    @Override
    public long elapsedSinceLastUsed()
    {
        return _lastUsed.getElapsedMillis();
    }
    
    @Override
    public int getNumber()
    {
        return _number;
    }
    
    @Override
    public List<IColumnDef> getTableColumns(String tableName) throws SQLException
    {
        List<IColumnDef> ret = new ArrayList<>();
        DatabaseMetaData metadata = _connection.getMetaData();
        // The name is a JDBC pattern, so % and _ act as wildcards; catalog and schema are not
        // restricted.
        try (ResultSet resultSet = metadata.getColumns(null, null, tableName, null))
        { while (resultSet.next()) 
          { ColumnDef coldef = new ColumnDef(resultSet);
            ret.add(coldef);
          }
        }
        // A table with no columns found yields null, not an empty list, so callers must test for
        // null.
        if (ret.size() > 0) { return ret; }
        else return null;
    }
    
    @Override
    public List<String> getTableNames() throws SQLException
    {
        List<String> ret = new ArrayList<>();
        DatabaseMetaData meta = _connection.getMetaData();
        try (ResultSet rs = meta.getTables(null, null, null, new String[] { "TABLE", "VIEW" }))
        { while (rs.next()) 
          { String name = rs.getString("TABLE_NAME");
            ret.add(name);
          }
        }
        return ret;
    } 
    
    @Override
    public boolean isClosed() throws SQLException
    {
        // A null connection counts as closed, which is what a reopen leaves when the open fails
        // after the old connection was closed.
        return (_connection==null)||(_connection.isClosed());
    }
    
    @Override
    public IPreparedStatement prepareStatement(String sql) throws SQLException
    {
        PreparedStatement stm;
        try
        { stm = _connection.prepareStatement(sql); }
        catch (SQLRecoverableException ex)
        { checkConnection();
          stm = _connection.prepareStatement(sql);
        }
        return newPreparedStatement(_connServer, stm);
    }
    
    /**
     * Close errors are ignored; open errors are logged and thrown, leaving the connection null.
     */
    @Override
    public void reopenConnection() throws SQLException
    {
        Log.info("ConnectionImpl: Try to reopen the connection.");
        try
        { try
          { _connection.close(); 
            _connection = null;
          } 
          catch (Throwable e)
          {}
          ConnectionFactory factory = _connServer.getFactory();
          // The reopen uses the pool's factory, so it takes the same spec and driver as the first
          // open.
          _connection = factory.openConnection(); 
          Log.info("Reopened connection "+getNumber()+" correctly.");
        }
        catch (Throwable ex)
        { Log.fatal("Cannot reopen connection "+getNumber()+".", ex);
          throw new SQLException("Cannot reopen connection "+getNumber()+".", ex);
        }
    }
    
    @Override
    public void rollback() throws SQLException
    {
        try
        { _connection.rollback(); }
        catch (SQLRecoverableException ex)
        { checkConnection();
          // The rollback runs again on the possibly new connection; a second failure propagates.
          _connection.rollback();
        } 
    }

    @Override
    public void updateLastUsed()
    {
        // Restarting the chronometer resets the idle time; the pool calls this each time it lends
        // the wrapper out.
        _lastUsed.start();
    }
    
    protected abstract IPreparedStatement newPreparedStatement(ConnectionServer connServer, PreparedStatement stm);

    protected abstract IStatement newStatement(ConnectionServer connServer, Statement stm);
    
    /**
     * Returns the raw JDBC connection, which is replaced on every reopen, so a reference kept
     * across a reopen points at the old one.
     */
    Connection getConnection()
    {
        return _connection;
    }
    
    private final ConnectionServer _connServer;
    /**
     * Replaced on each reopen, and may be null after a failed one.
     */
    private Connection _connection;
    private final Chronometer _lastUsed;
    private final int _number;
}
