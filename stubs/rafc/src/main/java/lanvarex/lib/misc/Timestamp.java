// Stand-in for lanvarex.rafc's Timestamp: holds a java.sql.Timestamp.
package lanvarex.lib.misc;

public class Timestamp
{
    private final java.sql.Timestamp _value;

    public Timestamp(java.sql.Timestamp value)
    {
        _value = value;
    }

    public java.sql.Timestamp toSQLTimestamp()
    {
        return _value;
    }
}
