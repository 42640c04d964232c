/*
 * Binds the shared connection logic to PostgreSQL by returning PostgreSQL statement wrappers tied
 * to the connection server and this connection.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IStatement;

public class ConnectionPostgres extends ConnectionImpl
{
    /**
     * The superclass constructor opens the JDBC connection, so a failure there throws before the
     * object exists.
     */
    public ConnectionPostgres(ConnectionServer connServer, int number) throws SQLException
    {
        super(connServer, number);
    }
    
    @Override
    protected IPreparedStatement newPreparedStatement(ConnectionServer connServer, PreparedStatement stm)
    {
        return new PreparedStatementPostgres(connServer, this, stm);
    }

    @Override
    protected IStatement newStatement(ConnectionServer connServer, Statement stm)
    {
        return new StatementPostgres(connServer, this, stm);
    }
}
