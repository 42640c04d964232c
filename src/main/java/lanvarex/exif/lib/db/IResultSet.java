/*
 * Declares a row cursor over query results: next advances to the following row, and typed getters
 * read a column of the current row by index. DatabaseExporter loops while next returns true and
 * reads each column by its 1-based position.
 */
package lanvarex.exif.lib.db;

import java.sql.Blob;
import java.sql.SQLException;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

/// -------------------------------------------------------------------------
/// --------------------------------------------------------------- Interface
/// -------------------------------------------------------------------------
public interface IResultSet extends AutoCloseable
{
    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    public boolean next() throws SQLException;
    
    @Override
    public void close() throws SQLException;
    
    /**
     * Getters return reference types, and DatabaseExporter treats a null result as a missing
     * value, writing only a false flag for it.
     */
    public String getString(int columnIndex) throws SQLException;
    
    public Blob getBlob(int columnIndex) throws SQLException;
    
    public Boolean getBoolean(int columnIndex) throws SQLException;
    
    public Byte getByte(int columnIndex) throws SQLException;
    
    /**
     * BINARY columns are exported through getByteArray rather than getBlob and written as an int
     * length followed by the bytes.
     */
    public byte[] getByteArray(int columnIndex) throws SQLException;
    
    /**
     * Date, Timestamp and ObjectId are lanvarex.lib.misc types; Blob is the java.sql one.
     */
    public Date getDate(int columnIndex) throws SQLException;
    
    public Double getDouble(int columnIndex) throws SQLException;
    
    public Float getFloat(int columnIndex) throws SQLException;
    
    /**
     * DatabaseExporter uses getShort for INT16, getInt for INT32, getFloat for FLOAT and getDouble
     * for DOUBLE.
     */
    public Short getShort(int columnIndex) throws SQLException;
    
    public Integer getInt(int columnIndex) throws SQLException;
    
    public Long getLong(int columnIndex) throws SQLException;
    
    public ObjectId getObjectId(int columnIndex) throws SQLException;
    
    /**
     * DATETIME columns come through here and are exported as the text of toSQLTimestamp().
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException;
}
