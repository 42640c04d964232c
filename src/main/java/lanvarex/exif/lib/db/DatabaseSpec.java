/*
 * Holds the connection settings for one database (type, host, port, database name, user, password
 * and an SSL flag) and renders them as text. The field-wise constructors chain down to the
 * seven-argument one, filling in the type's default port and SSL off. The String constructor
 * parses a colon-separated spec instead. getConnectionString renders every field and is what
 * equals compares, while toString leaves out the password and the SSL flag. A null or empty host
 * is shown as "localhost" wherever the host is read.
 */
package lanvarex.exif.lib.db;

import java.util.Objects;
import java.util.regex.Pattern;

/// -------------------------------------------------------------------------
/// ----------------------------------------------------------------- class -
/// -------------------------------------------------------------------------
public class DatabaseSpec
{
    /// ---------------------------------------------------------------------
    /// ----------------------------------------------------- private fields -
    /// ---------------------------------------------------------------------
    private final String _database;
    private final String _host;
    private final String _passwd;
    /**
     * Boxed so the String constructor can start it as null before a port is chosen; getPort
     * unboxes it.
     */
    private final Integer _port;
    private final EDatabaseType _type;
    private final boolean _useSSL;
    private final String _user;

    /// ---------------------------------------------------------------------
    /// ----------------------------------------------------- constructors -
    /// ---------------------------------------------------------------------
    public DatabaseSpec(EDatabaseType dbType, String database, String host, String user, String passwd)
    {
        // Reads the port from dbType, so dbType must not be null; for MYSQL this gives 3306.
        this(dbType, database, host, dbType.getDefaultPort(), user, passwd);
    }

    public DatabaseSpec(EDatabaseType dbType, String database, String host, int port, String user, String passwd)
    {
        // SSL stays off unless the seven-argument constructor is called directly.
        this(dbType, false, database, host, port, user, passwd);
    }

    public DatabaseSpec(EDatabaseType dbType, boolean useSSL, String database, String host, int port, String user, String passwd)
    {
        _useSSL = useSSL;
        _type = dbType;
        _host = host;
        _port = port;
        _database = database;
        _user = user;
        _passwd = passwd;
    }

    /**
     * Example DatabaseSpec(String): mysql:localhost@3306:mydb:user:password
     *
     * @param dbSpec specification of the form type:host[@port]:database:user:password
     * @throws Exception if the specification is malformed
     */
    public DatabaseSpec(String dbSpec) throws Exception
    {
        // The colon is quoted so split treats it literally; String.split also drops trailing empty
        // fields, so a spec ending in an empty password splits into four parts and is rejected
        // below.
        final String splitChar = Pattern.quote(":");
        String[] spec = dbSpec.split(splitChar);
        // Exactly five fields are needed (type, host[@port], database, user, password); an extra
        // colon anywhere, for example inside the password, changes the count and is rejected.
        if (spec.length == 5)
        {
            int c = 0;
            String dbtype = spec[c++];
            // Type names match case-insensitively; an unknown name yields null, which is rejected
            // next.
            _type = EDatabaseType.fromName(dbtype);

            if (_type == null)
            {
                throw new Exception("Illegal database specification (type).");
            }

            String host = spec[c];
            Integer port = null;
            // An empty host field, as in "mysql::mydb:user:pw", falls back to localhost with the
            // type's default port.
            if (host.isEmpty())
            {
                host = "localhost";
                port = _type.getDefaultPort();
            }
            else
            {
                String h[] = host.split(Pattern.quote("@"));
                // A host with no "@", as in "db1", keeps the whole field as the host and takes the
                // default port.
                if (h.length == 1)
                {
                    port = _type.getDefaultPort();
                }
                else if (h.length == 2)
                {
                    // For "localhost@3306" the parts are "localhost" and "3306", giving port 3306;
                    // a non-numeric port such as "localhost@abc" throws below.
                    host = h[0];
                    try
                    {
                        port = Integer.parseInt(h[1]);
                    }
                    catch (NumberFormatException ex)
                    {
                        throw new Exception("Illegal database specification (port).");
                    }
                }
                else if (h.length > 2)
                {
                    throw new Exception("Illegal database specification.");
                }
            }

            // c still holds 1, the host index, so the pre-increments read indexes 2, 3 and 4.
            String database = spec[++c];
            String user = spec[++c];
            String password = spec[++c];

            _database = database;
            _host = host;
            _port = port;
            _user = user;
            _passwd = password;
            // The string form carries no SSL option, so a parsed spec never uses SSL.
            _useSSL = false;
        }
        else
        {
            throw new Exception("Illegal database specification.");
        }
    }

    /// ---------------------------------------------------------------------
    /// --------------------------------------------------- public methods -
    /// ---------------------------------------------------------------------
    @Override
    public boolean equals(final Object obj)
    {
        boolean eq = false;

        if (obj instanceof DatabaseSpec)
        {
            DatabaseSpec other = (DatabaseSpec) obj;
            // Equality is by the full connection string, so the password and the SSL flag take
            // part, and a host of "" equals one of "localhost".
            eq = getConnectionString().equals(other.getConnectionString());
        }

        return eq;
    }

    /**
     * Renders type:host@port:database:user:password and appends " Use SSL" when the flag is set.
     * For example, MYSQL with host "", port 3306, "mydb", "u" and "pw" gives
     * "mysql:localhost@3306:mydb:u:pw". Without the SSL suffix and with no colons inside its
     * fields, this is the form the String constructor parses back.
     */
    public String getConnectionString()
    {
        StringBuilder ret = new StringBuilder();

        ret.append(_type.getName());
        ret.append(':');

        if ((_host != null) && (!_host.isEmpty()))
        {
            ret.append(_host);
        }
        else
        {
            ret.append("localhost");
        }
        ret.append('@');
        ret.append(_port);
        ret.append(':');
        ret.append(_database);
        ret.append(':');
        ret.append(_user);
        ret.append(':');
        ret.append(_passwd);

        if (_useSSL)
        {
            ret.append(" Use SSL");
        }

        return ret.toString();
    }

    public String getDatabase()
    {
        return _database;
    }

    public EDatabaseType getDatabaseType()
    {
        return _type;
    }

    /**
     * Returns "localhost" for a null or empty host, matching what getConnectionString prints.
     */
    public String getHost()
    {
        if ((_host != null) && (!_host.isEmpty()))
        {
            return _host;
        }

        return "localhost";
    }

    public String getPassword()
    {
        return _passwd;
    }

    public int getPort()
    {
        return _port;
    }

    public String getUser()
    {
        return _user;
    }

    @Override
    public int hashCode()
    {
        // Mixes database, the normalized host, password, type and user with a multiplier of 59;
        // port and SSL are left out, so specs that differ only in those hash alike while equals
        // still tells them apart.
        int hash = 5;

        hash = 59 * hash + Objects.hashCode(_database);
        hash = 59 * hash + Objects.hashCode(getHost());
        hash = 59 * hash + Objects.hashCode(_passwd);
        hash = 59 * hash + Objects.hashCode(_type);
        hash = 59 * hash + Objects.hashCode(_user);

        return hash;
    }

    public boolean isUseSSL()
    {
        return _useSSL;
    }

    @Override
    public String toString()
    {
        StringBuilder ret = new StringBuilder();

        // Uses the same layout as getConnectionString but stops after the user, so the password
        // and the SSL suffix never appear in this text.
        ret.append(_type.getName());
        ret.append(':');

        if ((_host != null) && (!_host.isEmpty()))
        {
            ret.append(_host);
        }
        else
        {
            ret.append("localhost");
        }

        ret.append('@');
        ret.append(_port);
        ret.append(':');
        ret.append(_database);
        ret.append(':');
        ret.append(_user);

        return ret.toString();
    }
}
