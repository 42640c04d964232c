/*
 * Reads and writes the header at offset 0 of an export file: a magic string, a format version, the
 * total file size and the offset where table data begins. DatabaseExporter writes it first with
 * size 0 and again at the end with the real size. The header's length never changes, so the second
 * write overwrites it exactly without touching table data. read rejects a file whose magic or
 * version differs.
 */
package lanvarex.lib.dbutils.expimp;

import java.io.IOException;
import java.io.RandomAccessFile;

/// -------------------------------------------------------------------------
/// ---------------------------------------------------------------------------
class FileInfo
{
    /// ---------------------------------------------------------------------
    /// ----------------------------------------------------- private fields -
    /// ---------------------------------------------------------------------
    private long _fileSize;

    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------------- methods -
    /// ---------------------------------------------------------------------
    long getFileSize()
    {
        return _fileSize;
    }

    long getStartPos()
    {
        // Only read sets _startPos; write stores the computed offset in the file but not in this
        // field.
        return _startPos;
    }

    void read(RandomAccessFile raf) throws IOException
    {
        raf.seek(0);

        String magic = raf.readUTF();
        if (!magic.equals(_magic))
        {
            throw new IOException("Invalid file");
        }

        int version = raf.readInt();
        if (version != _version)
        {
            throw new IOException("Unknown version");
        }

        // Field order must match write(): the size comes before the start position.
        _fileSize = raf.readLong();
        _startPos = raf.readLong();
    }

    void setFileSize(long size)
    {
        _fileSize = size;
    }

    void write(RandomAccessFile raf) throws IOException
    {
        raf.seek(0);

        raf.writeUTF(_magic);
        raf.writeInt(_version);
        raf.writeLong(_fileSize);
        // For the 9-character magic, writeUTF takes 2 + 9 = 11 bytes, the int 4 and the long 8, so
        // this is 23 and the stored start position is 31.
        long startPos = raf.getFilePointer();
        // data starts right after the start position field itself
        raf.writeLong(startPos + Long.BYTES);
    }

    /// ---------------------------------------------------------------------
    /// ---------------------------------------------------- private fields -
    /// ---------------------------------------------------------------------
    private final String _magic = "@#dbutils";
    private long _startPos;
    private final int _version = 1;
}
