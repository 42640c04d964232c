/*
 * Reads object identifiers from columns whose driver value is a java.util.UUID, matching
 * PreparedStatementPostgres, which binds them that way.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import lanvarex.lib.misc.ObjectId;

/**
 * Class ResultSetPostgres
 * Postgres-specific result set.
 * 
 */
public class ResultSetPostgres extends ResultSetImpl
{
	ResultSetPostgres(ResultSet rs)
	{
		super(rs);
	}
	
	@Override
	public ObjectId getObjectId(int columnIndex) throws SQLException
	{
		ResultSet rs = getRS();
		Object obj = rs.getObject(columnIndex);
		if (rs.wasNull()) {
			return null;
		}
		// If wasNull is false but the object is null, or the value is not a UUID, SQLException is
		// thrown instead of returning null.
		if (obj != null) {
			if (obj instanceof UUID) {
				return new ObjectId((UUID) obj);
			}
			throw new SQLException("Failed reading UUID value.");
		}
		throw new SQLException("UUID column not null but no value.");
	}
}
