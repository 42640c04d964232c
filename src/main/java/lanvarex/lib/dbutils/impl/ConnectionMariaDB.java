/*
 * Binds the shared connection logic to MariaDB by returning MariaDB statement wrappers that keep
 * both the connection server and this connection.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IStatement;

/** 
 * MariaDB Implementation.
 */
public class ConnectionMariaDB extends ConnectionImpl
{
    /**
     * The superclass constructor opens the JDBC connection before this returns.
     */
    public ConnectionMariaDB(ConnectionServer connServer, int number) throws SQLException
    {
        super(connServer, number);
    }
    
    @Override
    protected IPreparedStatement newPreparedStatement(ConnectionServer connServer, PreparedStatement stm)
    {
        return new PreparedStatementMariaDB(connServer, this, stm);
    }

    @Override
    protected IStatement newStatement(ConnectionServer connServer, Statement stm)
    {
        return new StatementMariaDB(connServer, this, stm);
    }
}
