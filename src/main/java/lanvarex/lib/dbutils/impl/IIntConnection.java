package lanvarex.lib.dbutils.impl;

import java.sql.SQLException;

import lanvarex.exif.lib.db.IConnection;

/**
 * Interface IIntConnection
 * Internal connection interface.
 * 
 */
public interface IIntConnection extends IConnection
{
	/**
	 * Checks the connection.
	 * @throws SQLException failed to open.
	 */
	void checkConnection() throws SQLException;
	
	/**
	 * Disposes the connection.
	 */
	void dispose();
	
	/**
	 * @return time elapsed since the connection was last used.
	 */
	long elapsedSinceLastUsed();
	
	/**
	 * @return serial number of this connection.
	 */
	int getNumber();
	
	/**
	 * Reopens connection.
	 * @throws SQLException failed to open.
	 */
	void reopenConnection() throws SQLException;
	
	/**
	 * Sets the last used time to now.
	 */
	void updateLastUsed();
}
