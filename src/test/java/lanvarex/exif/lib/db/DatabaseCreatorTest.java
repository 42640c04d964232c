/*
 * Tests the creator of the test SQL folder on MariaDB and PostgreSQL: building, checking and
 * repairing its tables, the three creation policies, dropping, running one script by name, and how
 * errors in the folder reach the caller.
 */
package lanvarex.exif.lib.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class DatabaseCreatorTest extends DatabaseTest
{
    /**
     * The order that getTableNames must give.
     */
    private static final List<String> TABLES = List.of("person", "pet", "v_adult");

    @ParameterizedTest
    @EnumSource(value = EDatabaseType.class, names = { "MARIADB", "POSTGRESQL" })
    void creatorBuildsChecksAndDropsTheSchemaOfItsFolder(EDatabaseType type) throws Exception
    {
        IDatabaseCreator creator = create(type);
        assertEquals(TABLES, creator.getTableNames());
        assertExist(creator, true);
        update("INSERT INTO person (name, age) VALUES ('Ann', 30)");
        assertEquals("Ann", query("SELECT name FROM v_adult"));

        update("DROP TABLE pet");
        // DO_NOTHING leaves the dropped table missing. checkDatabase then creates it and returns
        // true, and a second check, with nothing missing, returns false.
        creator.create(EDBCreationPolicy.DO_NOTHING);
        assertFalse(creator.existsTable("pet"));
        assertTrue(creator.checkDatabase());
        assertTrue(creator.existsTable("pet"));
        assertFalse(creator.checkDatabase());

        update("DROP TABLE pet");
        // CREATE_IF_NOT_EXISTS makes only the missing pet, so the row in person survives.
        creator.create(EDBCreationPolicy.CREATE_IF_NOT_EXISTS);
        assertTrue(creator.existsTable("pet"));
        assertEquals("Ann", query("SELECT name FROM person"));

        creator.create(EDBCreationPolicy.CREATE_FROM_SCRATCH);
        // CREATE_FROM_SCRATCH empties person; query gives "no row" for an empty result.
        assertEquals("no row", query("SELECT name FROM person"));

        creator.dropTables();
        assertExist(creator, false);
        // executeSQL runs a single script by name, here restoring pet after dropTables removed all
        // three.
        creator.executeSQL("pet");
        assertTrue(creator.existsTable("pet"));
    }

    @Test
    void errorsInTheFolderSurface() throws Exception
    {
        open(EDatabaseType.MARIADB, 1);
        IDatabaseCreator creator = handler.getDatabaseCreator(SQL_FOLDER);
        SQLException ex = assertThrows(SQLException.class, () -> creator.executeSQL("bad"));
        // The message carries the text of the failing statement.
        assertEquals("Error executing statement: CREATE TABLE bad (id NOT_A_TYPE)", ex.getMessage());
        // A script name with no file gives an IOException, not an SQLException.
        assertThrows(IOException.class, () -> creator.executeSQL("missing"));
    }

    private static void assertExist(IDatabaseCreator creator, boolean exist) throws Exception
    {
        for (String table : TABLES)
        {
            assertEquals(exist, creator.existsTable(table), table);
        }
    }
}
