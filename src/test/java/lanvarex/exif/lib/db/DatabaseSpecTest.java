/*
 * Checks how DatabaseSpec parses type:host[@port]:database:user:password strings, what it prints,
 * how it compares, its defaults, and the message of each malformed form.
 */
package lanvarex.exif.lib.db;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DatabaseSpecTest
{
    @Test
    void specStringDescribesADatabase() throws Exception
    {
        DatabaseSpec spec = new DatabaseSpec("MySQL:db1@3307:shop:ann:secret");
        // The type is read without regard to case and printed in lower case; toString below leaves
        // out the password.
        assertEquals("mysql:db1@3307:shop:ann:secret", spec.getConnectionString());
        assertEquals("mysql:db1@3307:shop:ann", spec.toString());
        assertEquals(new DatabaseSpec(EDatabaseType.MYSQL, "shop", "db1", 3307, "ann", "secret"), spec);
        // The same spec without a port is not equal, so the port takes part in equality.
        assertNotEquals(new DatabaseSpec(EDatabaseType.MYSQL, "shop", "db1", "ann", "secret"), spec);

        DatabaseSpec local = new DatabaseSpec("postgres::shop:ann:secret");
        // An empty host gives localhost, and postgres gets its port 5432.
        assertEquals("localhost", local.getHost());
        assertEquals(5432, local.getPort());
    }

    @Test
    void malformedSpecsThrow()
    {
        // An unknown type, a port that is no number, two @ signs and a missing field each throw;
        // only the first two messages name the part.
        assertEquals("Illegal database specification (type).",
            assertThrows(Exception.class, () -> new DatabaseSpec("oracle::shop:ann:secret")).getMessage());
        assertEquals("Illegal database specification (port).",
            assertThrows(Exception.class, () -> new DatabaseSpec("mariadb:db1@x:shop:ann:secret")).getMessage());
        assertEquals("Illegal database specification.",
            assertThrows(Exception.class, () -> new DatabaseSpec("mariadb:db1@1@2:shop:ann:secret")).getMessage());
        assertEquals("Illegal database specification.",
            assertThrows(Exception.class, () -> new DatabaseSpec("mariadb::shop:ann")).getMessage());
    }
}
