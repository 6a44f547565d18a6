/*
 * Hands out two lazily created shared pools: a CPU pool sized from the core count and an IO pool
 * with 2 core and 4 maximum threads. Each pool wraps a ThreadPoolExecutor that is rebuilt on
 * submit if it has been shut down or terminated. getDefault returns the CPU pool. Pool creation
 * and executor rebuilding lock on the same ThreadPoolManager class object.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    /**
     *  缺省线程池
     *  @see #getCpuPool
     */
    public static PoolExecutor getDefault() {
        return getCpuPool();
    }

    /*
     * 计算型线程池
     */
    private static PoolExecutor cpuPool;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 cores, min(7,4)=4 gives core 4 and max 8*2+1=17; with 2 cores, min(1,4)=1 is raised
     * to 2 and max is 5.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private static final int maxPoolSize = cpuCount * 2 + 1;
    public static PoolExecutor getCpuPool(){
        if (cpuPool == null) {
            synchronized (ThreadPoolManager.class) {
                if (cpuPool == null) {
                    cpuPool = new PoolExecutor(corePoolSize, maxPoolSize);
                }
            }
        }
        return cpuPool;
    }

    // io线程池
    private static PoolExecutor ioPool;
    public static PoolExecutor getIoPool() {
        if (ioPool == null) {
            synchronized (ThreadPoolManager.class) {
                if (ioPool == null) {
                    ioPool = new PoolExecutor(2, 4);
                }
            }
        }

        return ioPool;
    }

    public static class PoolExecutor {
        ThreadPoolExecutor executor;
        // 线程数
        int corePoolSize;
        int maxPoolSize;

        private PoolExecutor(int corePoolSize, int maxPoolSize) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;

            ensureExecutor();
        }

        private void ensureExecutor(){
            // Checked again inside the lock so two callers racing on a shut-down executor build
            // only one replacement.
            if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                synchronized (ThreadPoolManager.class) {
                    if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                        ThreadFactory factory = Executors.defaultThreadFactory();
                        // The deque has no capacity bound, so tasks wait behind the core threads,
                        // and extra threads up to maxPoolSize start only if an offer is refused.
                        // Idle extra threads end after 3000 ms, and DiscardPolicy drops rejected
                        // tasks without throwing.
                        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                                3000L,
                                TimeUnit.MILLISECONDS,
                                new LinkedBlockingDeque<Runnable>(),
                                factory,
                                new ThreadPoolExecutor.DiscardPolicy());
                    }
                }
            }
        }
        public Future<?> submit(Runnable task) {
            ensureExecutor();
            return executor.submit(task);
        }
    }
}
