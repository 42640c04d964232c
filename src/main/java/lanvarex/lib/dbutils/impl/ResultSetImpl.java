/*
 * Wraps a JDBC ResultSet and gives Java null for SQL NULL by reading each column and then checking
 * wasNull. JDBC primitive getters return 0 or false for NULL, so without this check a NULL integer
 * column would come back as 0 instead of null. Subclasses add getObjectId and reach the raw cursor
 * through getRS.
 */
package lanvarex.lib.dbutils.impl;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import lanvarex.exif.lib.db.IResultSet;
import lanvarex.lib.misc.Date;

/**
 * Class ResultSetImpl
 * Implementation of the ResultSet interface.
 * 
 */
public abstract class ResultSetImpl implements IResultSet
{
	private final ResultSet _rs;
	
	protected ResultSetImpl(ResultSet rs)
	{
		_rs = rs;
	}
	
	@Override
	public void close() throws SQLException
	{
		_rs.close();
	}
	
	@Override
	public Blob getBlob(int columnIndex) throws SQLException
	{
		Blob value = _rs.getBlob(columnIndex);
		// wasNull reports on the column read just before it, so it must come right after the get
		// call.
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public Boolean getBoolean(int columnIndex) throws SQLException
	{
		// Example: a NULL boolean column makes getBoolean return false; wasNull is then true, and
		// the method returns null rather than false.
		boolean value = _rs.getBoolean(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public Byte getByte(int columnIndex) throws SQLException
	{
		byte value = _rs.getByte(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public byte[] getByteArray(int columnIndex) throws SQLException
	{
		byte[] value = _rs.getBytes(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public Date getDate(int columnIndex) throws SQLException
	{
		// The column is read as a timestamp, not a date, and then converted through
		// lanvarex.lib.misc.Timestamp and Date.fromTimestamp.
		Timestamp value = _rs.getTimestamp(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		lanvarex.lib.misc.Timestamp ts = new lanvarex.lib.misc.Timestamp(value);
		return Date.fromTimestamp(ts);
	}
	
	@Override
	public Double getDouble(int columnIndex) throws SQLException
	{
		double value = _rs.getDouble(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public Float getFloat(int columnIndex) throws SQLException
	{
		float value = _rs.getFloat(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public Integer getInt(int columnIndex) throws SQLException
	{
		int value = _rs.getInt(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public Long getLong(int columnIndex) throws SQLException
	{
		long value = _rs.getLong(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public Short getShort(int columnIndex) throws SQLException
	{
		short value = _rs.getShort(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public String getString(int columnIndex) throws SQLException
	{
		String value = _rs.getString(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return value;
	}
	
	@Override
	public lanvarex.lib.misc.Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		Timestamp value = _rs.getTimestamp(columnIndex);
		if (_rs.wasNull()) {
			return null;
		}
		return new lanvarex.lib.misc.Timestamp(value);
	}
	
	@Override
	public boolean next() throws SQLException
	{
		// The cursor starts before the first row, so next must return true before any getter is
		// called.
		return _rs.next();
	}

	/**
	 * Raw cursor for subclasses, whose getters must check wasNull themselves.
	 */
	protected ResultSet getRS() { return _rs; }
}
