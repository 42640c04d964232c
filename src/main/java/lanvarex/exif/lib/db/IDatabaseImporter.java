package lanvarex.exif.lib.db;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/// -------------------------------------------------------------------------
/// --------------------------------------------------------------- Interface
/// -------------------------------------------------------------------------
public interface IDatabaseImporter
{
    /**
     * Inserts the rows of an export that IDatabaseExporter wrote into the existing tables.
     */
    public void importDatabase(File file) throws IOException, SQLException;
}
