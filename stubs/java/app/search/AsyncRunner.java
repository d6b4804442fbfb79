// Stand-in for the ad SDK's task runner: runs a task and returns its result.
package app.search;

import java.util.concurrent.Callable;

@AdsInternal
public final class AsyncRunner {

    /** Runs task on the calling thread; a checked exception comes back wrapped. */
    public static <T> T run(final Callable<T> task) {
        try {
            return task.call();
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }
}
