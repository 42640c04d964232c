/*
 * Declares one database connection: plain and prepared statements are created from it, it lists
 * tables and their columns, and commit and rollback end work on it. Because it is AutoCloseable it
 * can sit in try-with-resources, as DatabaseExporter does after taking one from
 * IConnectionHandler.getConnection.
 */
package lanvarex.exif.lib.db;

import java.sql.SQLException;
import java.util.List;

/// -------------------------------------------------------------------------
/// --------------------------------------------------------------- Interface
/// -------------------------------------------------------------------------
public interface IConnection extends AutoCloseable
{
    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    @Override
    public void close() throws SQLException;

    public void commit() throws SQLException;
    
    public IStatement createStatement() throws SQLException;
    
    public IStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException;

    /**
     * DatabaseExporter relies on this list's order matching the column order of SELECT *, reading
     * entry n at result index n + 1.
     */
    public List<IColumnDef> getTableColumns(String tableName) throws SQLException;

    public List<String> getTableNames() throws SQLException;

    public boolean isClosed() throws SQLException;
    
    public IPreparedStatement prepareStatement(String sql) throws SQLException;
    
    public void rollback() throws SQLException;
}
