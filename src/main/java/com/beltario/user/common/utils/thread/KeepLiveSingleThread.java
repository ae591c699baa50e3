/*
 * A separate singleton subclass, so it owns its own single-thread executor, and tasks queued here
 * never wait behind SingleThread's tasks.
 */
package com.beltario.user.common.utils.thread;

/**
 * 保活任务专用的单个后台线程（与SingleThread分开，不排在其他任务之后）
 */
public class KeepLiveSingleThread extends SingleThread {

    private static KeepLiveSingleThread instance;

    public static synchronized KeepLiveSingleThread getInstant() {
        if (instance == null) {
            instance = new KeepLiveSingleThread();
        }
        return instance;
    }
}
