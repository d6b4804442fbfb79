/*
 * Builds fixed pools of 25 threads with an unbounded queue, so tasks past the 25th wait rather
 * than being refused.
 */
package app.search;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolFactory
{
    private ThreadPoolFactory() {
    }
    public static ExecutorService createPool(ThreadFactory factory)
    {
        return new ThreadPoolExecutor(25, 25, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), factory);
    }
}
