package lanvarex.lib.dbutils.impl;

import java.sql.SQLException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import lanvarex.lib.log.Log;
import lanvarex.lib.misc.Timer;

/**
 * Implements a connection pool accessible through the {@link IConnection} interface.
 */
class ConnectionPool implements ConnectionServer
{
    /**
     * Serves both as the check period and as the idle threshold: 300000 ms = 5 minutes.
     */
    private static final long CHECK_INTERVAL = 300_000L; // ms -> 5 min

    ConnectionPool(ConnectionFactory factory, int numConn) throws SQLException
    {
        Log.info("Create a connection pool with "+numConn+" connections");
        // Capacity equals numConn, so a put beyond that many queued wrappers blocks.
        _connections = new ArrayBlockingQueue<>(numConn);
        _maxConn = numConn;
        _factory = factory;
        try
        {
            for(int n=0;n<numConn;n++)
            {
                IIntConnection conn = factory.newConnection(this);
                _connections.add(conn);
            }
        }
        catch (SQLException ex)
        {
            for(IIntConnection conn : _connections) { conn.dispose(); }
            throw ex;
        }
        _timer = new Timer("Connection pool");
        _timer.schedule(() -> checkConnections(), CHECK_INTERVAL, true);
    }

    @Override
    public void disposeConnection(IIntConnection connection)
    {
        // The pool shrinks for good; nothing replaces a disposed connection.
        _connections.remove(connection);
    }

    @Override
    public ConnectionFactory getFactory()
    {
        return _factory;
    }

    public int getMaxNumConnections()
    {
        return _maxConn;
    }

    public int getNumConnectionsInUse()
    {
        return _connectionInUse.get();
    }
    
    @Override
    public void releaseConnection(IIntConnection connection) throws XConnectionPool
    {
        // A connection that comes back after the pool closed is disposed, not queued.
        if (isClosed())
        { _connectionInUse.decrementAndGet();
          connection.dispose();
          return;
        }
        try
        { _connections.put(connection);
          _connectionInUse.decrementAndGet();
        }
        catch (Throwable ex)
        { Log.fatal("releaseConnection", ex);
          throw new XConnectionPool("Failed putting connection to pool", ex);
        }
    }

    @Override
    public void reopenConnection(IIntConnection connection) 
    {
        // The statement that failed rethrows its own error; a connection left closed is reopened
        // by the next getConnection.
        try
        { connection.reopenConnection(); }
        catch (SQLException ex)
        {}
    }

    /**
     * Closes all connections, needs to be called before closing the application.
     */
    synchronized void close() throws SQLException
    {
        Log.info("Closing connection pool.");
        // The timer stops first so no check runs against disposed connections. Connections
        // waiting in the queue are disposed now, lent ones when they are released.
        _timer.cancel();
        _timer = null;
        for(IIntConnection conn : _connections) { conn.dispose(); }
        _connections.clear();
    }

    boolean isClosed()
    {
        // The timer lives as long as the pool is open.
        return _timer == null;
    }
    
    /**
     * Returns a connection, waiting until one is available.
     */
    synchronized IIntConnection takeConnection() throws InterruptedException
    {
        // take blocks while this method holds the pool monitor, so close and checkConnections wait
        // until a connection comes back.
        try
        {IIntConnection conn = _connections.take();
         conn.updateLastUsed();
         _connectionInUse.incrementAndGet();
         return conn;
        }
        catch (Throwable ex)
        { Log.fatal("takeConnection", ex);
          throw ex;
        }
    }

    private synchronized void checkConnections()
    {
        
        // Probes only connections waiting in the queue that have been idle longer than
        // CHECK_INTERVAL.
        _connections.forEach(con -> 
                             { if (con.elapsedSinceLastUsed() > CHECK_INTERVAL)
                               { try 
                                 { con.checkConnection(); }
                                 catch (SQLException ex) 
                                 { Log.fatal("Failed checking connection "+con.getNumber(), ex); }
                               }
                             });
    }

    private final AtomicInteger _connectionInUse = new AtomicInteger();
    private final ArrayBlockingQueue<IIntConnection> _connections;
    private final ConnectionFactory _factory;
    private final int _maxConn;
    private volatile Timer _timer;
}
