/*
 * Declares exporting a database into one file; DatabaseExporter implements it by writing a header,
 * then each table's TableInfo followed by its rows.
 */
package lanvarex.exif.lib.db;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/// -------------------------------------------------------------------------
/// --------------------------------------------------------------- Interface
/// -------------------------------------------------------------------------
public interface IDatabaseExporter
{
    public void exportDatabase(File file) throws IOException, SQLException;
}
