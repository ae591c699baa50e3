/*
 * Lazily created singleton wrapping a single-thread executor, so submitted tasks run one at a time
 * in submission order.
 */
package com.beltario.user.common.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单个后台线程，任务按提交顺序执行
 */
public class SingleThread {

    private static SingleThread instance;
    /**
     * Each instance, including each subclass instance, gets its own worker thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Protected so that subclasses such as KeepLiveSingleThread can create their own instance.
     */
    protected SingleThread() {
    }

    public static synchronized SingleThread getInstant() {
        if (instance == null) {
            instance = new SingleThread();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
