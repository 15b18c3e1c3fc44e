// Stand-in for the mall's common thread pool service.
package kd.scm.common.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface IThreadPoolService {

    <T> Future<T> submit(Callable<T> task, String poolName);
}
