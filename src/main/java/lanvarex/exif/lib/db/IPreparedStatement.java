/*
 * Declares a parameterized statement: parameters are bound by index through typed setters, and the
 * statement then runs through execute, executeQuery or executeUpdate. Being AutoCloseable, it can
 * be closed by try-with-resources.
 */
package lanvarex.exif.lib.db;

import java.sql.SQLException;

import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.ObjectId;
import lanvarex.lib.misc.Timestamp;

/// -------------------------------------------------------------------------
/// --------------------------------------------------------------- Interface
/// -------------------------------------------------------------------------
public interface IPreparedStatement extends AutoCloseable
{
    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    @Override
    public void close() throws SQLException;
    
    public boolean execute() throws SQLException;
    
    public IResultSet executeQuery(String sql) throws SQLException;
    
    /**
     * The IResultSet returned is AutoCloseable, so the caller closes it, as DatabaseExporter does
     * with results from IStatement.
     */
    public IResultSet executeQuery() throws SQLException;
    
    public int executeUpdate() throws SQLException;
    
    public void setBoolean(int index, Boolean b) throws SQLException;
    
    public void setByteArray(int index, byte[] ba) throws SQLException;
    
    public void setDate(int index, Date date) throws SQLException;
    
    public void setDouble(int index, Double d) throws SQLException;
    
    /**
     * Boxed Integer, Double and Boolean parameters let a caller pass null where a primitive type
     * could not.
     */
    public void setInt(int index, Integer i) throws SQLException;
    
    public void setObjectId(int index, ObjectId oid) throws SQLException;
    
    public void setString(int index, String string) throws SQLException;
    
    public void setString(int index, String string, int maxLen) throws SQLException;
    
    /**
     * Date and Timestamp here are lanvarex.lib.misc types, not the java.sql ones.
     */
    public void setTimestamp(int index, Timestamp timestamp) throws SQLException;
}
