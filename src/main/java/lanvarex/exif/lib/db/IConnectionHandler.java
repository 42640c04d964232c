/*
 * Declares a holder of connections to one database, as FDatabase.openDatabase returns with the
 * maximum count given there. getConnection hands out a connection, and the two counters report the
 * limit and how many connections are taken. The creator, importer and exporter it builds each take
 * an SQL path.
 */
package lanvarex.exif.lib.db;

import java.sql.SQLException;

/// -------------------------------------------------------------------------
/// --------------------------------------------------------------- Interface
/// -------------------------------------------------------------------------
public interface IConnectionHandler
{
    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    public void close() throws SQLException;

    /**
     * DatabaseExporter closes the connection returned here through try-with-resources once its
     * export is done.
     */
    public IConnection getConnection() throws SQLException;

    public IDatabaseCreator getDatabaseCreator(String pathSQL);
    
    public IDatabaseImporter getDatabaseImporter(String pathSQL);
    
    public IDatabaseExporter getDatabaseExporter(String pathSQL);
    
    public int getMaxNumConnections();

    public int getNumConnectionsInUse();
}
