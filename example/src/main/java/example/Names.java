/*
 * Turns the first argument into a database spec, opens a handler on it and makes sure the schema
 * of the SQL folder /sql/example exists. It then inserts every later argument through one prepared
 * statement and lists the table by id on the same connection. The handler is closed in a finally
 * block and the connection and statements by try-with-resources, so all are released when a step
 * fails.
 */
package example;

import lanvarex.exif.lib.db.DatabaseSpec;
import lanvarex.exif.lib.db.EDBCreationPolicy;
import lanvarex.exif.lib.db.FDatabase;
import lanvarex.exif.lib.db.IConnection;
import lanvarex.exif.lib.db.IConnectionHandler;
import lanvarex.exif.lib.db.IPreparedStatement;
import lanvarex.exif.lib.db.IResultSet;
import lanvarex.exif.lib.db.IStatement;

/**
 * Adds the names given after a database spec to the table "names", then prints every row of it.
 * Example: mariadb::dbutils:dbutils:dbutils Ann Bob
 */
public class Names
{
    public static void main(String[] args) throws Exception
    {
        // The spec alone is not enough: at least one name must follow it, else the program stops
        // with status 2.
        if (args.length < 2)
        {
            System.err.println("Usage: type:host[@port]:database:user:password NAME...");
            System.exit(2);
        }
        DatabaseSpec spec;
        try
        {
            spec = new DatabaseSpec(args[0]);
        }
        catch (Exception ex)
        {
            System.err.println(ex.getMessage());
            System.exit(1);
            // System.exit does not return, but the compiler cannot tell; without this return, spec
            // would not count as assigned below.
            return;
        }
        IConnectionHandler handler = FDatabase.openDatabase(spec);
        try
        {
            handler.getDatabaseCreator("/sql/example").create(EDBCreationPolicy.CREATE_IF_NOT_EXISTS);
            try (IConnection conn = handler.getConnection())
            {
                try (IPreparedStatement stm = conn.prepareStatement("INSERT INTO names (name) VALUES (?)"))
                {
                    for (int n = 1; n < args.length; n++)
                    {
                        // The third argument is a length limit; the connection tests show
                        // setString cutting a longer value to that many characters.
                        stm.setString(1, args[n], 40);
                        stm.executeUpdate();
                    }
                }
                try (IStatement stm = conn.createStatement();
                     IResultSet rs = stm.executeQuery("SELECT id, name FROM names ORDER BY id"))
                {
                    while (rs.next())
                    {
                        System.out.println(rs.getInt(1) + " " + rs.getString(2));
                    }
                }
            }
        }
        finally
        {
            handler.close();
        }
    }
}
