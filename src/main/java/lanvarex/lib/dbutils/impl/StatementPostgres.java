package lanvarex.lib.dbutils.impl;

import java.sql.ResultSet;
import java.sql.Statement;

import lanvarex.exif.lib.db.IResultSet;

/**
 * class StatementPostgres
 * Implementation for Postgres.
 * This class may perform database-specific actions.
 * 
 */
public class StatementPostgres extends StatementImpl
{
	StatementPostgres(ConnectionServer connServer, IIntConnection connection, Statement stm)
	{
		super(connServer, connection, stm);
	}

	/**
	 * Results are wrapped in ResultSetPostgres, so object ids are read back as UUID objects.
	 */
	protected IResultSet newResultSet(ResultSet rs)
	{
		return new ResultSetPostgres(rs);
	}
}
