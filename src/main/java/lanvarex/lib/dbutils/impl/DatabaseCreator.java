package lanvarex.lib.dbutils.impl;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDBCreationPolicy;
import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IDatabaseCreator;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.preproc.exif.XParsing;

/**
 * Creates, checks and drops tables from the SQL files of a SQLFolder. Each statement borrows its
 * own pooled connection, so statements don't share a transaction.
 */
public class DatabaseCreator implements IDatabaseCreator
{
    public DatabaseCreator(DatabaseSpec dbSpec, IConnectionHandler connHandler, String pathSQL)
    {
        _connHandler = connHandler;
        _sqlFolder = new SQLFolder(dbSpec, pathSQL);
    }
    
    /**
     * Checks all tables exist and creates all missing tables.
     * 
     * @return True if any table was created.
     */
    @Override
    public boolean checkDatabase() throws SQLException, IOException, XParsing
    {
        boolean changed = false;
        List<String> tables = _sqlFolder.getTableNames();
        for(String table : tables)
        { boolean created = checkTable(table);
          // created is computed before the ||, so later tables are still checked once changed is
          // already true.
          changed = changed || created;
        }
        return changed;
    }
    
    @Override
    public void create(EDBCreationPolicy policy) throws IOException, SQLException, XParsing
    {
        switch (policy)
        { case CREATE_FROM_SCRATCH: createFromScratch();
                                    break;
          case CREATE_IF_NOT_EXISTS: createIfNotExists();
                                     break;
          case DO_NOTHING: break;
              // DO_NOTHING leaves the database as it is; any other unlisted policy throws.
              default: throw new RuntimeException("Unhandled creation policy");
        }  
    }
    
    /**
     * Drops a specific table, or a view if the name starts with "v_".
     * 
     * @param name The table name.
     */
    public void dropTable(String name) throws SQLException
    {
        // The name is concatenated into the SQL unquoted.
        if (name.startsWith("v_"))
        { execute("drop view "+name); }
        else
        { execute("drop table "+name); }
    }
    
    /**
     * Drops the tables that exist in the database, in reverse order of the SQL folder's table list.
     */
    @Override
    public void dropTables() throws IOException, SQLException, XParsing
    {
        List<String> tables = _sqlFolder.getTableNames();
        // Drops in the reverse of the folder's table order, which is the creation order used
        // below.
        Collections.reverse(tables);
        for(String table : tables)
        { if (existsTable(table))
          { dropTable(table); }
        }
    }
    
    /**
     * Executes sql statements from a file.
     * 
     * @param name The name of the file without .sql extension.
     */
    @Override
    public void executeSQL(String name) throws SQLException, IOException, XParsing
    {
        List<String> statements = _sqlFolder.getSQL(name+".sql");
        for(String stm : statements)
        { if (stm.length()>0) { execute(stm); } }
    }
    
    /**
     * Check if a specific table exists in the database.
     * 
     * @param tableName The table name.
     * 
     * @return True if the table exists.
     */
    @Override
    public boolean existsTable(String tableName) throws SQLException
    {
        try (IConnection conn = _connHandler.getConnection())
        { List<String> tablenames = conn.getTableNames();
          for(String name : tablenames)
          {
              // Compared without case, because the database may report names in a different case
              // than the folder.
              if (name.equalsIgnoreCase(tableName)) { return true; }
          }
        }
        return false;
    }
    
    @Override
    public List<String> getTableNames() throws IOException, XParsing
    {
        return _sqlFolder.getTableNames();
    }
        
    private boolean checkTable(String name) throws SQLException, IOException, XParsing
    {
        boolean created = false;
        if (!existsTable(name))
        { created = true;
          executeSQL(name);
        }
        return created;
    }
    
    private void createFromScratch() throws IOException, SQLException, XParsing
    {
        // Existing tables are dropped first, then every table is recreated in folder order.
        dropTables();
        for (String tableName : _sqlFolder.getTableNames()) 
        { executeSQL(tableName); }
    }
    
    private void createIfNotExists() throws IOException, SQLException, XParsing
    {
        for (String tableName : _sqlFolder.getTableNames())
        {
            if (!existsTable(tableName)) { executeSQL(tableName); }
        }
    }
        
    private void execute(String sql) throws SQLException
    {
        // Any failure, including one while preparing, is rethrown with the statement text in the
        // message.
        try (IConnection conn = _connHandler.getConnection())
        { try (IPreparedStatement stm = conn.prepareStatement(sql))
          { stm.execute(); } 
          catch (Throwable ex)
          { throw new SQLException ("Error executing statement: "+sql, ex); }
        }
    }
    
    private final IConnectionHandler _connHandler;
    private final SQLFolder _sqlFolder;
}
