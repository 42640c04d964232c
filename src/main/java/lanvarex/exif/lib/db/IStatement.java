/*
 * Declares a plain SQL statement that runs query or update text directly and can be cancelled;
 * being AutoCloseable, it can share a try-with-resources block with its result set.
 */
package lanvarex.exif.lib.db;

import java.sql.SQLException;

/// -------------------------------------------------------------------------
/// --------------------------------------------------------------- Interface
/// -------------------------------------------------------------------------
public interface IStatement extends AutoCloseable
{
    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    public void cancel() throws SQLException;
    
    /**
     * DatabaseExporter passes "SELECT * FROM " plus a table name and closes the result set before
     * the statement, in reverse order of opening.
     */
    public IResultSet executeQuery(String sql) throws SQLException;
    
    public int executeUpdate(String sql) throws SQLException;
    
    @Override
    public void close() throws SQLException;
}
