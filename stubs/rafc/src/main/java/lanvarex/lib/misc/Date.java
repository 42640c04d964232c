// Stand-in for lanvarex.rafc's Date: a day, without the time.
package lanvarex.lib.misc;

import java.time.LocalDate;

public class Date
{
    private final LocalDate _day;

    private Date(LocalDate day)
    {
        _day = day;
    }

    /**
     * Keeps the day of ts, in the default time zone.
     */
    public static Date fromTimestamp(Timestamp ts)
    {
        return new Date(ts.toSQLTimestamp().toLocalDateTime().toLocalDate());
    }

    public java.sql.Date toSQLDate()
    {
        return java.sql.Date.valueOf(_day);
    }
}
