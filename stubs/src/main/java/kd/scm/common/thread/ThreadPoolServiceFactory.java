// Stand-in for the mall's common thread pool factory: one shared executor.
package kd.scm.common.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolServiceFactory {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mainPageThreadPool");
        thread.setDaemon(true);
        return thread;
    });

    public static IThreadPoolService create() {
        return new IThreadPoolService() {
            @Override
            public <T> Future<T> submit(Callable<T> task, String poolName) {
                return EXECUTOR.submit(task);
            }
        };
    }
}
