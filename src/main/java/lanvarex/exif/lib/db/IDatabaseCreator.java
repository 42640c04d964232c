/*
 * Declares the schema operations on a database, obtained from
 * IConnectionHandler.getDatabaseCreator with an SQL path: check, create, drop tables, run a
 * script, test for one table and list table names. Most of them can fail with XParsing as well as
 * with SQL and I/O errors.
 */
package lanvarex.exif.lib.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lanvarex.preproc.exif.XParsing;

/// -------------------------------------------------------------------------
/// --------------------------------------------------------------- Interface
/// -------------------------------------------------------------------------
public interface IDatabaseCreator
{
    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    public boolean checkDatabase() throws SQLException, IOException, XParsing;
    
    /**
     * The policy chooses between recreating from scratch, creating only when absent, or leaving
     * the database as it is.
     */
    public void create(EDBCreationPolicy policy) throws IOException, SQLException, XParsing;

    public void dropTables() throws IOException, SQLException, XParsing;
    
    public void executeSQL(String sqlScript) throws SQLException, IOException, XParsing;

    public boolean existsTable(String tableName) throws Exception;

    public List<String> getTableNames() throws IOException, XParsing;
}
