/*
 * Reads an export with random access. FileInfo checks the header and gives the start of the first
 * table block and the file size. Each TableInfo read at a position gives a table name, its record
 * count and the position of the next block, so the blocks are followed as a chain. For each block
 * the columns of the live table, not of the file, decide the INSERT and the order and types in
 * which values are read, so the table's layout must match the exported one. All tables go in on
 * one connection, which is closed together with the file when the import ends or fails.
 */
package lanvarex.lib.dbutils.expimp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import lanvarex.exif.lib.db.EColumnType;
import lanvarex.exif.lib.db.IColumnDef;
import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IDatabaseImporter;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.lib.misc.Date;
import lanvarex.lib.misc.Timestamp;

/// -------------------------------------------------------------------------
/// -----------------------------------------------------------------------
/// Imports a file that DatabaseExporter wrote: inserts the rows of each of
/// its tables into the table of that name, which must already exist.
/// -----------------------------------------------------------------------
/// -------------------------------------------------------------------------
public class DatabaseImporter implements IDatabaseImporter
{
    /// ---------------------------------------------------------------------
    /// ----------------------------------------------------- private fields -
    /// ---------------------------------------------------------------------
    private final IConnectionHandler _connHandler;

    /// ---------------------------------------------------------------------
    /// ----------------------------------------------------- constructors -
    /// ---------------------------------------------------------------------
    public DatabaseImporter(IConnectionHandler connHandler)
    {
        // The handler lends a connection for each import; this class does not close the handler.
        _connHandler = connHandler;
    }

    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    @Override
    public void importDatabase(File file) throws IOException, SQLException
    {
        // Resources close in reverse order: the connection goes back first, then the file.
        try (RandomAccessFile rafile = new RandomAccessFile(file, "r");
             IConnection conn = _connHandler.getConnection())
        {
            // Fails with IOException unless the file is an export of this version.
            FileInfo finfo = new FileInfo();
            finfo.read(rafile);

            // The tables follow the header; the last one has no next table (-1), and an export
            // without tables ends where they would start.
            long pos = finfo.getStartPos();
            while ((pos >= 0) && (pos < finfo.getFileSize()))
            {
                rafile.seek(pos);
                TableInfo tinfo = new TableInfo();
                tinfo.read(rafile);
                List<IColumnDef> columns = conn.getTableColumns(tinfo.getName());
                // One marker per column, e.g. three columns give INSERT INTO t VALUES (?, ?, ?);
                // the table name read from the file is put in as it stands.
                String sql = "INSERT INTO " + tinfo.getName() + " VALUES ("
                    + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
                try (IPreparedStatement stm = conn.prepareStatement(sql))
                {
                    // The statement is reused for every record, and each record sets all its
                    // parameters before it runs, so no value of an earlier row stays bound. A
                    // block with zero records still prepares the statement but runs nothing.
                    for (long record = 0; record < tinfo.getNumRecords(); record++)
                    {
                        for (int n = 0; n < columns.size(); n++)
                        {
                            // Parameters count from 1, the column list from 0.
                            readValue(rafile, columns.get(n).getType(), stm, n + 1);
                        }
                        stm.executeUpdate();
                    }
                }
                // The loop seeks to this stored position rather than going on from where the last
                // value ended.
                pos = tinfo.getNextTable();
            }
        }
    }

    /// ---------------------------------------------------------------------
    /// --------------------------------------------------- private methods -
    /// ---------------------------------------------------------------------
    /**
     * Reads a value as DatabaseExporter.writeValue wrote it, and binds it, or SQL NULL.
     */
    private static void readValue(RandomAccessFile raf, EColumnType type, IPreparedStatement stm, int parameter) throws IOException, SQLException
    {
        // Every value starts with a presence flag. When the flag is false, nothing more is read
        // for this value and the parameter is bound as SQL NULL, so the flag alone keeps the
        // reader in step with the file.
        boolean present = raf.readBoolean();
        switch (type)
        {
            case VARCHAR:
                // Text and bytes are stored as an int length followed by that many bytes; text is
                // decoded as UTF-8.
                stm.setString(parameter, present ? new String(readBytes(raf), StandardCharsets.UTF_8) : null);
                break;
            case BINARY:
                stm.setByteArray(parameter, present ? readBytes(raf) : null);
                break;
            case DATE:
                // A date is stored as text such as 1994-03-04; appending midnight gives 1994-03-04
                // 00:00:00, the form java.sql.Timestamp.valueOf needs, and the date is taken from
                // that. Text in another form makes valueOf throw IllegalArgumentException rather
                // than IOException.
                stm.setDate(parameter, present ? Date.fromTimestamp(
                    new Timestamp(java.sql.Timestamp.valueOf(raf.readUTF() + " 00:00:00"))) : null);
                break;
            case DATETIME:
                // A datetime is stored as text in the form yyyy-mm-dd hh:mm:ss, with an optional
                // fraction, as valueOf requires.
                stm.setTimestamp(parameter, present ? new Timestamp(java.sql.Timestamp.valueOf(raf.readUTF())) : null);
                break;
            case INT16:
                // A 16-bit value is widened to Integer and bound with setInt; FLOAT below is
                // widened to Double in the same way.
                stm.setInt(parameter, present ? Integer.valueOf(raf.readShort()) : null);
                break;
            case INT32:
                stm.setInt(parameter, present ? Integer.valueOf(raf.readInt()) : null);
                break;
            case FLOAT:
                stm.setDouble(parameter, present ? Double.valueOf(raf.readFloat()) : null);
                break;
            case DOUBLE:
                stm.setDouble(parameter, present ? Double.valueOf(raf.readDouble()) : null);
                break;
            case BOOLEAN:
                stm.setBoolean(parameter, present ? Boolean.valueOf(raf.readBoolean()) : null);
                break;
            // Any other type stops the import with an SQLException naming the one-based parameter;
            // rows already inserted are not removed here.
            default:
                throw new SQLException("Cannot import column " + parameter + " of type " + type + ".");
        }
    }

    /**
     * Reads an int length and then exactly that many bytes. readFully throws EOFException when the
     * file ends first, and a negative length makes the array allocation throw
     * NegativeArraySizeException.
     */
    private static byte[] readBytes(RandomAccessFile raf) throws IOException
    {
        byte[] bytes = new byte[raf.readInt()];
        raf.readFully(bytes);
        return bytes;
    }
}
