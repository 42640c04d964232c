/*
 * Reads object identifiers stored as raw bytes, matching PreparedStatementMariaDB, which binds
 * them with setBytes.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.XIllegalObjectId;

/**
 * Class ResultSetMariaDB
 * MariaDB-specific result set.
 * 
 */
public class ResultSetMariaDB extends ResultSetImpl
{
	ResultSetMariaDB(ResultSet rs)
	{
		super(rs);
	}
	
	@Override
	public ObjectId getObjectId(int columnIndex) throws SQLException
	{
		ResultSet rs = getRS();
		byte[] value = rs.getBytes(columnIndex);
		if (rs.wasNull()) {
			return null;
		}
		try {
			// A byte array that ObjectId rejects raises XIllegalObjectId, which is wrapped so
			// callers handle only SQLException.
			return new ObjectId(value);
		} catch (XIllegalObjectId ex) {
			throw new SQLException("Illegal object identifier", ex);
		}
	}
}
