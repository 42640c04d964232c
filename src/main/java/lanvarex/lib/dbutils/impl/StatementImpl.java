/*
 * Wraps a JDBC Statement that runs SQL text passed in per call, and a subclass chooses the result
 * set wrapper through newResultSet. executeQuery and executeUpdate catch SQLException, pass the
 * connection to the ConnectionServer's reopenConnection, and rethrow it. cancel and close go
 * straight to the driver without that handling.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import lanvarex.exif.lib.db.IResultSet;
import lanvarex.exif.lib.db.IStatement;

/**
 * Class StatementImpl
 * Statement implementation.
 * 
 */
public abstract class StatementImpl implements IStatement
{
	private final ConnectionServer _connServer;
	private final IIntConnection _connection;
	private final Statement _stm;
	
	protected StatementImpl(ConnectionServer connServer, IIntConnection connection, Statement stm)
	{
		_connServer = connServer;
		_connection = connection;
		_stm = stm;
	}
	
	@Override
	public void cancel() throws SQLException
	{
		_stm.cancel();
	}
	
	@Override
	public void close() throws SQLException
	{
		_stm.close();
	}
	
	@Override
	public IResultSet executeQuery(String sql) throws SQLException
	{
		try {
			return newResultSet(_stm.executeQuery(sql));
		} catch (SQLException ex) {
			// If reopenConnection throws, its exception replaces the original one.
			_connServer.reopenConnection(_connection);
			throw ex; // rethrow
		}
	}
	
	@Override
	public int executeUpdate(String sql) throws SQLException
	{
		try {
			return _stm.executeUpdate(sql);
		} catch (SQLException ex) {
			_connServer.reopenConnection(_connection);
			throw ex; // rethrow
		}
	}
	
	protected abstract IResultSet newResultSet(ResultSet rs);
}
