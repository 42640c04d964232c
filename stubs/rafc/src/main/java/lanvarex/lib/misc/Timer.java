// Stand-in for lanvarex.rafc's Timer: runs a task on a daemon thread of a java.util.Timer.
package lanvarex.lib.misc;

import java.util.TimerTask;

public class Timer
{
    private final java.util.Timer _timer;

    public Timer(String name)
    {
        _timer = new java.util.Timer(name, true);
    }

    /**
     * Runs task after periodMillis, and again every periodMillis when repeat is true.
     */
    public void schedule(Runnable task, long periodMillis, boolean repeat)
    {
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                task.run();
            }
        };
        if (repeat)
        {
            _timer.schedule(timerTask, periodMillis, periodMillis);
        }
        else
        {
            _timer.schedule(timerTask, periodMillis);
        }
    }

    public void cancel()
    {
        _timer.cancel();
    }
}
