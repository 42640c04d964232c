/*
 * Holds the header written before each table's rows in an export file: the table name, its record
 * count and the file offset of the next table's header. DatabaseExporter writes it at a saved
 * position, counts the rows, then seeks back and writes it again with the real values.
 */
package lanvarex.lib.dbutils.expimp;

import java.io.IOException;
import java.io.RandomAccessFile;

/// -------------------------------------------------------------------------
/// ---------------------------------------------------------------------------
class TableInfo
{
    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------------- methods -
    /// ---------------------------------------------------------------------
    String getName()
    {
        return _tableName;
    }
    
    long getNextTable()
    {
        return _nextTable;
    }
    
    long getNumRecords()
    {
        return _numRecords;
    }

    void read(RandomAccessFile raf) throws IOException
    {
        // The read order must match write(): name, number of records, position of the next table.
        _tableName = raf.readUTF();
        _numRecords = raf.readLong();
        _nextTable = raf.readLong();
    }

    void setName(String name)
    {
        _tableName = name;
    }
    
    void setNextTable(long position)
    {
        _nextTable = position;
    }
    
    void setNumRecords(long numRecords)
    {
        _numRecords = numRecords;
    }

    /**
     * Takes 2 bytes plus the name's encoded length plus 16, for example 20 bytes for a name like
     * "t1". The size depends only on the name, so rewriting at the same offset fits exactly. A
     * name must be set first, since writeUTF rejects null.
     */
    void write(RandomAccessFile raf) throws IOException
    {
        raf.writeUTF(_tableName);
        raf.writeLong(_numRecords);
        raf.writeLong(_nextTable);
    }

    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- private fields -
    /// ---------------------------------------------------------------------
    private long _nextTable = -1;
    /**
     * Both longs start at -1 as not set; DatabaseExporter never sets the next position of the last
     * table, so -1 there marks the final table.
     */
    private long _numRecords = -1;
    private String _tableName = null;
    
}
