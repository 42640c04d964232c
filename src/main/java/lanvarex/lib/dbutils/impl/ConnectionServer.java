package lanvarex.lib.dbutils.impl;

/** 
 * Provides access to operations to manage pooled connections. 
 */
public interface ConnectionServer
{
    /** 
     * Removes a connection from the pool. The connection must be closed separately.
     * 
     * @param connection The connection to remove.
     */ 
    void disposeConnection(IIntConnection connection);
    
    /**
     * Source of new physical connections. A pooled connection uses it when it is built and again
     * on every reopen.
     */
    ConnectionFactory getFactory();
    
    /**
     * Returns the connection to the connection pool.
     * 
     * @param connection The connection to return.
     * @throws XConnectionPool If the connection cannot be put back into the pool.
     */
    void releaseConnection(IIntConnection connection) throws XConnectionPool;
    
    /**
     * Replaces an old broken connection.
     * 
     * @param connection The connection to reopen.
     */
    void reopenConnection(IIntConnection connection);
}
