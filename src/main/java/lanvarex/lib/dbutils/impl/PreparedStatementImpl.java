/*
 * Wraps a JDBC PreparedStatement so callers can bind boxed, nullable values and run it. A subclass
 * supplies the result set wrapper through newResultSet. Each execute method catches SQLException,
 * passes the owning connection to the ConnectionServer's reopenConnection, and then rethrows the
 * same exception, so the caller still sees the failure. Each setter turns a null argument into
 * setNull with a matching java.sql.Types code. setObjectId comes from the subclasses, since each
 * database stores object identifiers its own way.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.Timestamp;

/**
 * Class PreparedStatementImpl
 * PreparedStatement implementation.
 * 
 */
public abstract class PreparedStatementImpl implements IPreparedStatement
{
	/**
	 * Server whose reopenConnection is called with _connection whenever an execute method throws.
	 */
	private final ConnectionServer _connServer;
	private final IIntConnection _connection;
	/**
	 * Underlying driver statement; close closes only this, and by JDBC that leaves the connection
	 * open.
	 */
	private final PreparedStatement _stm;
	
	protected PreparedStatementImpl(
		ConnectionServer connServer, IIntConnection connection, PreparedStatement stm)
	{
		_connServer = connServer;
		_connection = connection;
		_stm = stm;
	}
	
	@Override
	public void close() throws SQLException
	{
		_stm.close();
	}
	
	@Override
	public boolean execute() throws SQLException
	{
		try {
			return _stm.execute();
		} catch (SQLException ex) {
			// Order matters: reopenConnection runs first, and if it throws, its exception replaces
			// ex for the caller.
			_connServer.reopenConnection(_connection);
			throw ex; // rethrow
		}
	}
	
	@Override
	public IResultSet executeQuery() throws SQLException
	{
		try {
			// The subclass wraps the driver result, so getters such as getObjectId read the column
			// the way that database stores it.
			return newResultSet(_stm.executeQuery());
		} catch (SQLException ex) {
			_connServer.reopenConnection(_connection);
			throw ex; // rethrow
		}
	}
	
	/**
	 * A prepared statement takes no SQL text of its own, so sql runs on a statement of the same
	 * connection, which closes with its result set.
	 */
	@Override
	public IResultSet executeQuery(String sql) throws SQLException
	{
		try {
			Statement stm = _stm.getConnection().createStatement();
			stm.closeOnCompletion();
			return newResultSet(stm.executeQuery(sql));
		} catch (SQLException ex) {
			_connServer.reopenConnection(_connection);
			throw ex; // rethrow
		}
	}
	
	@Override
	public int executeUpdate() throws SQLException
	{
		try {
			// Returns the driver's update count; a failure is handled as in execute.
			return _stm.executeUpdate();
		} catch (SQLException ex) {
			_connServer.reopenConnection(_connection);
			throw ex; // rethrow
		}
	}
	
	@Override
	public void setBoolean(int parameterIndex, Boolean value) throws SQLException
	{
		// Boxed arguments let callers pass null, which unboxing would turn into a
		// NullPointerException, so null becomes a Types.BOOLEAN NULL.
		if (value != null) {
			_stm.setBoolean(parameterIndex, value.booleanValue());
		} else {
			_stm.setNull(parameterIndex, java.sql.Types.BOOLEAN);
		}
	}

	@Override
	public void setByteArray(int parameterIndex, byte[] value) throws SQLException
	{
		if (value != null) {
			_stm.setBytes(parameterIndex, value);
		} else {
			_stm.setNull(parameterIndex, java.sql.Types.BINARY);
		}
	}

	@Override
	public void setDate(int parameterIndex, Date date) throws SQLException
	{
		if (date != null) {
			java.sql.Date sqlDate = date.toSQLDate();
			// Calendar.getInstance() carries the JVM's default time zone, which the driver uses to
			// convert the date.
			_stm.setDate(parameterIndex, sqlDate, Calendar.getInstance());
		} else {
			_stm.setNull(parameterIndex, java.sql.Types.DATE);
		}
	}

	@Override
	public void setDouble(int parameterIndex, Double value) throws SQLException
	{
		if (value != null) {
			_stm.setDouble(parameterIndex, value.doubleValue());
		} else {
			_stm.setNull(parameterIndex, java.sql.Types.DOUBLE);
		}
	}
	
	@Override
	public void setInt(int parameterIndex, Integer value) throws SQLException
	{
		if (value != null) {
			_stm.setInt(parameterIndex, value.intValue());
		} else {
			_stm.setNull(parameterIndex, java.sql.Types.INTEGER);
		}
	}
	
	@Override
	public void setString(int parameterIndex, String string) throws SQLException
	{
		if (string != null) {
			_stm.setString(parameterIndex, string);
		} else {
			_stm.setNull(parameterIndex, java.sql.Types.VARCHAR);
		}
	}
	
	@Override
	public void setString(int parameterIndex, String string, int maxLen) throws SQLException
	{
		if (string != null) {
			// Only a non-null string is truncated, and both branches go through setString(int,
			// String), so null ends up as a VARCHAR NULL either way.
			String value = Utils.truncate(string, maxLen);
			setString(parameterIndex, value);
		} else {
			setString(parameterIndex, null);
		}
	}
	
	@Override
	public void setTimestamp(int parameterIndex, Timestamp ts) throws SQLException
	{
		if (ts != null) {
			// As in setDate, the driver converts the timestamp using the default time zone
			// calendar.
			_stm.setTimestamp(parameterIndex, ts.toSQLTimestamp(), Calendar.getInstance());
		} else {
			_stm.setNull(parameterIndex, java.sql.Types.TIMESTAMP);
		}
	}

	/**
	 * Gives subclasses the raw statement for setters that differ by database, such as setObjectId.
	 */
	protected PreparedStatement getStm() { return _stm; }
	
	/**
	 * Called on each successful query to choose the result set wrapper, which is ResultSetMariaDB
	 * or ResultSetPostgres in the subclasses.
	 */
	protected abstract IResultSet newResultSet(ResultSet rs);
}
