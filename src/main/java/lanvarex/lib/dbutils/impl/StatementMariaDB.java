package lanvarex.lib.dbutils.impl;

import java.sql.ResultSet;
import java.sql.Statement;

import lanvarex.exif.lib.db.IResultSet;

/**
 * class StatementMariaDB
 * Implementation for MariaDB/MySql.
 * This class may perform database-specific actions.
 * 
 */
public class StatementMariaDB extends StatementImpl
{
	StatementMariaDB(ConnectionServer connServer, IIntConnection connection, Statement stm)
	{
		super(connServer, connection, stm);
	}

	/**
	 * Results are wrapped in ResultSetMariaDB, so object ids are read as raw bytes, matching how
	 * they are bound.
	 */
	protected IResultSet newResultSet(ResultSet rs)
	{
		return new ResultSetMariaDB(rs);
	}
}
