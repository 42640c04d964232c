/*
 * Names the supported database servers, each with the lowercase name used in spec strings and its
 * default port; fromName maps a name back to its constant.
 */
package lanvarex.exif.lib.db;

/// -------------------------------------------------------------------------
/// ----------------------------------------------------------------- enum -
/// -------------------------------------------------------------------------
public enum EDatabaseType
{
    MARIADB("mariadb", 3306),
    MYSQL("mysql", 3306),
    /**
     * The lookup name is "postgres", not the constant's name, so "postgresql" in a spec is not
     * found.
     */
    POSTGRESQL("postgres", 5432);

    private final int _defaultPort;
    private final String _name;

    EDatabaseType(String name, int defaultPort)
    {
        _name = name;
        _defaultPort = defaultPort;
    }

    public String getName()
    {
        return _name;
    }

    public int getDefaultPort()
    {
        return _defaultPort;
    }

    /**
     * Scans every constant and compares names case-insensitively, so "MySQL" finds MYSQL; no
     * match, including a null name, returns null rather than throwing.
     */
    public static EDatabaseType fromName(String name)
    {
        for (EDatabaseType type : EDatabaseType.values())
        {
            if (type.getName().equalsIgnoreCase(name))
            {
                return type;
            }
        }
        return null;
    }
}
