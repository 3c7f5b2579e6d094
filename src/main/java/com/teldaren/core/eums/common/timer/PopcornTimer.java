/*
 * Wraps Netty's HashedWheelTimer so its worker thread is named with a "popcorn-timer-" prefix and
 * so the timer can be shut down through Closeable, for example in try-with-resources.
 */
package com.teldaren.core.eums.common.timer;

import io.netty.util.HashedWheelTimer;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

public final class PopcornTimer extends HashedWheelTimer implements Closeable
{

    public PopcornTimer(String threadNamePostfix, long tickDuration, TimeUnit unit, int ticksPerWheel)
    {
        super(new PopcornNamedThreadFactory("popcorn-timer-" + threadNamePostfix, false), tickDuration, unit,
                ticksPerWheel);
        
    }

    public PopcornTimer(String threadNamePostfix)
    {
        // Defaults to a 100 ms tick over a 512-slot wheel, so one full turn of the wheel spans
        // about 51.2 seconds.
        this(threadNamePostfix, 100, TimeUnit.MILLISECONDS, 512);
    }


    /*
     * (non-Javadoc)
     * 
     * @see java.io.Closeable#close()
     */
    @Override
    public void close()
    {
        // stop() returns the timeouts that have not run yet, and that set is dropped here.
        stop();
    }
}
