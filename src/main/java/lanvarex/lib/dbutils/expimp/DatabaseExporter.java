package lanvarex.lib.dbutils.expimp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EColumnType;
import lanvarex.exif.lib.db.IColumnDef;
import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IDatabaseExporter;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.exif.lib.db.IStatement;
import lanvarex.lib.dbutils.impl.SQLFolder;
import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.Timestamp;
import lanvarex.preproc.exif.XParsing;

/// -------------------------------------------------------------------------
/// -----------------------------------------------------------------------
/// Exports the tables of an SQL folder into a binary file: the file header,
/// then for each table a TableInfo followed by its rows. DatabaseImporter
/// reads it back.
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
        // A name starting with "v_" is a view, as DatabaseCreator.dropTable treats it, and holds
        // no rows of its own.
        List<String> tables = new ArrayList<>();
        try
        {
            for (String table : _sqlFolder.getTableNames())
            {
                if (!table.startsWith("v_")) { tables.add(table); }
            }
        }
        catch (XParsing ex)
        {
            throw new IOException("Cannot read the table list.", ex);
        }

        // Mode "rw" creates the file if absent. An existing file is not truncated, only
        // overwritten from offset 0; the header records where the export ends.
        try (RandomAccessFile rafile = new RandomAccessFile(file, "rw"))
        {
            // write FileInfo
            FileInfo finfo = new FileInfo();
            // A fresh FileInfo has file size 0; the header is written again at the end with the
            // real size.
            finfo.write(rafile);

            try (IConnection conn = _connHandler.getConnection())
            {
                for (int n = 0; n < tables.size(); n++)
                {
                    TableInfo tinfo = new TableInfo();
                    tinfo.setName(tables.get(n));
                    long tablePos = rafile.getFilePointer();
                    // Written once to keep its place, and again once the rows are counted.
                    tinfo.write(rafile);
                    tinfo.setNumRecords(writeRows(conn, tinfo.getName(), rafile));
                    long end = rafile.getFilePointer();
                    if (n < tables.size() - 1)
                    {
                        tinfo.setNextTable(end);
                    }
                    rafile.seek(tablePos);
                    tinfo.write(rafile);
                    rafile.seek(end);
                }
            }
            finfo.setFileSize(rafile.getFilePointer());
            finfo.write(rafile);
        }
    }

    /// ---------------------------------------------------------------------
    /// --------------------------------------------------- private methods -
    /// ---------------------------------------------------------------------
    /**
     * Writes each row of table, its columns in table order, and returns the number of rows.
     */
    private static long writeRows(IConnection conn, String table, RandomAccessFile raf) throws IOException, SQLException
    {
        List<IColumnDef> columns = conn.getTableColumns(table);
        long numRecords = 0;
        try (IStatement stm = conn.createStatement(); IResultSet rs = stm.executeQuery("SELECT * FROM " + table))
        {
            while (rs.next())
            {
                numRecords++;
                for (int n = 0; n < columns.size(); n++)
                {
                    writeValue(raf, columns.get(n).getType(), rs, n + 1);
                }
            }
        }
        return numRecords;
    }

    /**
     * Writes whether the value is there, and then the value, as DatabaseImporter.readValue reads
     * it.
     */
    private static void writeValue(RandomAccessFile raf, EColumnType type, IResultSet rs, int column) throws IOException, SQLException
    {
        switch (type)
        {
            case VARCHAR:
                String string = rs.getString(column);
                if (present(raf, string)) { writeBytes(raf, string.getBytes(StandardCharsets.UTF_8)); }
                break;
            case BINARY:
                byte[] bytes = rs.getByteArray(column);
                if (present(raf, bytes)) { writeBytes(raf, bytes); }
                break;
            case DATE:
                Date date = rs.getDate(column);
                if (present(raf, date)) { raf.writeUTF(date.toSQLDate().toString()); }
                break;
            case DATETIME:
                Timestamp timestamp = rs.getTimestamp(column);
                if (present(raf, timestamp)) { raf.writeUTF(timestamp.toSQLTimestamp().toString()); }
                break;
            case INT16:
                Short int16 = rs.getShort(column);
                if (present(raf, int16)) { raf.writeShort(int16); }
                break;
            case INT32:
                Integer int32 = rs.getInt(column);
                if (present(raf, int32)) { raf.writeInt(int32); }
                break;
            case FLOAT:
                Float float32 = rs.getFloat(column);
                if (present(raf, float32)) { raf.writeFloat(float32); }
                break;
            case DOUBLE:
                Double float64 = rs.getDouble(column);
                if (present(raf, float64)) { raf.writeDouble(float64); }
                break;
            case BOOLEAN:
                Boolean bool = rs.getBoolean(column);
                if (present(raf, bool)) { raf.writeBoolean(bool); }
                break;
            default:
                throw new SQLException("Cannot export column " + column + " of type " + type + ".");
        }
    }

    private static boolean present(RandomAccessFile raf, Object value) throws IOException
    {
        raf.writeBoolean(value != null);
        return value != null;
    }

    private static void writeBytes(RandomAccessFile raf, byte[] bytes) throws IOException
    {
        raf.writeInt(bytes.length);
        raf.write(bytes);
    }
}
