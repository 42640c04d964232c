// Stand-in for lanvarex.rafc's Log: writes one line with the level to standard error, and the stack
// trace of an exception given with it.
package lanvarex.lib.log;

public class Log
{
    public static void info(String msg)
    {
        write("INFO", msg, null);
    }

    public static void warning(String msg)
    {
        write("WARNING", msg, null);
    }

    public static void error(String msg)
    {
        write("ERROR", msg, null);
    }

    public static void error(String msg, Throwable ex)
    {
        write("ERROR", msg, ex);
    }

    public static void fatal(String msg, Throwable ex)
    {
        write("FATAL", msg, ex);
    }

    private static void write(String level, String msg, Throwable ex)
    {
        System.err.println(level + ": " + msg);
        if (ex != null)
        {
            ex.printStackTrace();
        }
    }
}
