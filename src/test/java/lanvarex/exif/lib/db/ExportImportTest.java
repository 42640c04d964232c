/*
 * Fills person with one row holding a value in every column and one holding only a name, and dumps
 * the table as text. It then exports the folder's tables, recreates them empty, imports the file
 * and expects the same dump. A second test checks that the importer refuses other files.
 */
package lanvarex.exif.lib.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class ExportImportTest extends DatabaseTest
{
    @TempDir
    Path dir;

    @ParameterizedTest
    @EnumSource(value = EDatabaseType.class, names = { "MARIADB", "POSTGRESQL" })
    void importReadsBackWhatTheExportWrote(EDatabaseType type) throws Exception
    {
        IDatabaseCreator creator = create(type);
        // Ann gives each column type a value and Bob gives each NULL, so both sides of the
        // importer's presence flag are exercised.
        update("INSERT INTO person VALUES ('Ann', 30, 2, '1994-03-04', TRUE, 1234.5, NULL, '2024-05-06 07:08:09', 1.5, 61.25)",
               "INSERT INTO person (name) VALUES ('Bob')");
        try (IConnection conn = handler.getConnection();
             IPreparedStatement stm = conn.prepareStatement("UPDATE person SET photo = ? WHERE name = 'Ann'"))
        {
            // The photo goes in through a bound byte array.
            stm.setByteArray(1, new byte[] { 1, 2, 3, 4 });
            stm.executeUpdate();
        }
        String rows = persons();
        assertTrue(rows.startsWith("Ann|30|2|1994-03-04|"), rows);
        // StringBuilder.append writes a null string as "null", so Bob's nine empty columns appear
        // as null|.
        assertTrue(rows.endsWith("Bob|null|null|null|null|null|null|null|null|null|"), rows);

        File file = dir.resolve("export").toFile();
        handler.getDatabaseExporter(SQL_FOLDER).exportDatabase(file);
        creator.create(EDBCreationPolicy.CREATE_FROM_SCRATCH);
        // CREATE_FROM_SCRATCH empties the tables, so an empty dump proves that the rows seen below
        // come from the import.
        assertEquals("", persons());
        handler.getDatabaseImporter(SQL_FOLDER).importDatabase(file);
        assertEquals(rows, persons());
        // pet was exported with no rows and stays empty.
        assertEquals("0", query("SELECT COUNT(*) FROM pet"));
    }

    @Test
    void aFileThatIsNoExportOfThisVersionIsRefused() throws Exception
    {
        open(EDatabaseType.MARIADB, 1);
        IDatabaseImporter importer = handler.getDatabaseImporter(SQL_FOLDER);
        Path notes = Files.writeString(dir.resolve("notes"), "no export");
        // A plain text file is refused with an IOException.
        assertThrows(IOException.class, () -> importer.importDatabase(notes.toFile()));

        File other = dir.resolve("version2").toFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(other)))
        {
            // The header an export starts with, followed by version 2, which the importer refuses
            // by its version.
            out.writeUTF("@#dbutils");
            out.writeInt(2);
        }
        assertEquals("Unknown version", assertThrows(IOException.class, () -> importer.importDatabase(other)).getMessage());
    }

    private String persons() throws SQLException
    {
        StringBuilder rows = new StringBuilder();
        try (IConnection conn = handler.getConnection(); IStatement stm = conn.createStatement();
             IResultSet rs = stm.executeQuery("SELECT * FROM person ORDER BY name"))
        {
            while (rs.next())
            {
                for (int column = 1; column <= 10; column++)
                {
                    rows.append(rs.getString(column)).append('|');
                }
            }
        }
        return rows.toString();
    }
}
