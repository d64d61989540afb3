/*
 * Runs tasks on a cached thread pool that is created lazily on the first submit and reused
 * afterwards.
 */
package wallpaper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundTasks {
    private static ExecutorService executor;

    public static Future<?> submit(Runnable task) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor.submit(task);
    }

}
