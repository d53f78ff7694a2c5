/*
 * Runs a callback about every 40 ms on a Timer thread and passes it the milliseconds since the
 * previous tick. Calling start again restarts the ticker, and stop cancels the task and its timer.
 */
package com.ixtetec.sports;

import java.util.Timer;
import java.util.TimerTask;

public class MyTicker
{
    public interface Callback
    {
        void fixedUpdate (long milliSeconds);
    }

    private Callback callback;

    public MyTicker (Callback callback)
    {
        this.callback = callback;
    }

    private TimerTask task = null;
    private Timer timer = null;

    public void start ()
    {
        if (task != null)
            stop();

        task = new TimerTask()
        {
            // Set when the task is created, so the first tick, which runs with no delay, reports a
            // value close to 0.
            long last_milli = System.currentTimeMillis();

            @Override
            public void run()
            {
                long cur_milli = System.currentTimeMillis();
                long tick = cur_milli - last_milli;

                if (callback != null)
                    callback.fixedUpdate(tick);

                last_milli = cur_milli;
            }
        };
        timer = new Timer();
        // A fixed-delay schedule: a slow callback pushes later ticks back, and the elapsed value
        // it reports grows by the same amount.
        timer.schedule(task, 0, 40);
    }

    public void stop ()
    {
        if (task != null)
        {
            task.cancel();
            task = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
}
