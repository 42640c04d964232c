/*
 * Binds object identifiers as the raw bytes from ObjectId.getValue, with NULL typed as BINARY.
 * Wraps query results in ResultSetMariaDB, which reads the same column back with getBytes.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.ObjectId;

/**
 * Class PreparedStatementMariaDB
 * MariaDB-specific prepared statement.
 * 
 */
public class PreparedStatementMariaDB extends PreparedStatementImpl
{
	PreparedStatementMariaDB(
		ConnectionServer connServer, IIntConnection connection, PreparedStatement stm)
	{
		super(connServer, connection, stm);
	}
	
	@Override
	public void setObjectId(int parameterIndex, ObjectId objId) throws SQLException
	{
		if (objId != null) {
			// The byte layout must match what ResultSetMariaDB passes to the ObjectId constructor,
			// or reads fail.
			getStm().setBytes(parameterIndex, objId.getValue());
		} else {
			getStm().setNull(parameterIndex, java.sql.Types.BINARY);
		}
	}

	protected IResultSet newResultSet(ResultSet rs)
	{
		return new ResultSetMariaDB(rs);
	}
}
