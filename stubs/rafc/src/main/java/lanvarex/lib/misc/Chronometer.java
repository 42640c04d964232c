// Stand-in for lanvarex.rafc's Chronometer: runs from its creation; start() restarts it.
package lanvarex.lib.misc;

public class Chronometer
{
    private long _start = System.nanoTime();

    public void start()
    {
        _start = System.nanoTime();
    }

    public long getElapsedMillis()
    {
        return (System.nanoTime() - _start) / 1_000_000L;
    }
}
