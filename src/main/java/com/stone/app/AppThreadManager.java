/*
 * Runs background work on one shared cached thread pool: start hands a Runnable to the pool, which
 * reuses idle threads and creates new ones as needed, with no upper bound on their number.
 */
package com.stone.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程管理：在线程池中执行耗时任务（文件扫描、复制等）
 */
public class AppThreadManager {
    private static AppThreadManager instance;
    private ExecutorService mExecutorService;

    private AppThreadManager() {
        // Every thread gets the same name, so threads from this pool cannot be told apart by name
        // in a thread dump.
        mExecutorService = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // 后台线程不阻止进程退出
                Thread thread = new Thread(runnable, "AppThreadManager");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * 单一实例
     */
    public static synchronized AppThreadManager getInstance() {
        if (instance == null) {
            instance = new AppThreadManager();
        }
        return instance;
    }

    /**
     * 在后台线程中执行任务
     */
    public void start(Runnable runnable) {
        // execute returns nothing, so the caller gets no result or Future, and an exception thrown
        // by the task ends that task's thread instead of reaching the caller.
        mExecutorService.execute(runnable);
    }
}
