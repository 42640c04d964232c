/*
 * Lists the column types the export code can tell apart; DatabaseExporter writes each of them
 * except UNKNOWN, which makes the export throw.
 */
package lanvarex.exif.lib.db;

/// -------------------------------------------------------------------------
/// ----------------------------------------------------------------- enum -
/// -------------------------------------------------------------------------
public enum EColumnType
{
    UNKNOWN,
    
    BINARY,             // byte array
    VARCHAR,            // String
    DATE,
    DATETIME,
    
    INT16,
    INT32,
    
    FLOAT,
    DOUBLE,
    
    BOOLEAN;
}
