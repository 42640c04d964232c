/*
 * Binds object identifiers as java.util.UUID objects and wraps results in ResultSetPostgres, which
 * expects getObject to return a UUID for that column.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.ObjectId;

/**
 * Class PreparedStatementPostgres
 * Postgres-specific prepared statement.
 * 
 */
public class PreparedStatementPostgres extends PreparedStatementImpl
{
	PreparedStatementPostgres(
		ConnectionServer connServer, IIntConnection connection, PreparedStatement stm)
	{
		super(connServer, connection, stm);
	}
	
	@Override
	public void setObjectId(int parameterIndex, ObjectId objId) throws SQLException
	{
		if (objId != null) {
			UUID uuid = objId.getUUID();
			getStm().setObject(parameterIndex, uuid);
		} else {
			// NULL is sent with Types.OTHER here, where the MariaDB variant uses BINARY.
			getStm().setNull(parameterIndex, java.sql.Types.OTHER);
		}
	}

	protected IResultSet newResultSet(ResultSet rs)
	{
		return new ResultSetPostgres(rs);
	}
}
