package lanvarex.lib.dbutils.expimp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IDatabaseExporter;
import lanvarex.lib.dbutils.impl.SQLFolder;

/// -------------------------------------------------------------------------
/// -----------------------------------------------------------------------
/// Exports a database into a binary file; so far only the file header is
/// written.
/// -----------------------------------------------------------------------
/// -------------------------------------------------------------------------
public class DatabaseExporter implements IDatabaseExporter
{
    /// ---------------------------------------------------------------------
    /// ----------------------------------------------------- private fields -
    /// ---------------------------------------------------------------------
    private final IConnectionHandler _connHandler;
    private final SQLFolder _sqlFolder;

    /// ---------------------------------------------------------------------
    /// ----------------------------------------------------- constructors -
    /// ---------------------------------------------------------------------
    public DatabaseExporter(DatabaseSpec dbSpec, IConnectionHandler connHandler, String pathSQL)
    {
        // The handler is stored as given; this class neither opens nor closes it.
        _connHandler = connHandler;
        // The exporter builds its own SQLFolder from the same spec and path.
        _sqlFolder = new SQLFolder(dbSpec, pathSQL);
    }

    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    @Override
    public void exportDatabase(File file) throws IOException, SQLException
    {
        // Mode "rw" creates the file if absent. An existing file is not truncated, only
        // overwritten from offset 0.
        RandomAccessFile rafile = new RandomAccessFile(file, "rw");

        // write FileInfo
        FileInfo finfo = new FileInfo();
        // A fresh FileInfo has file size 0, so the header records 0 here.
        finfo.write(rafile);

        rafile.close();
    }
}
