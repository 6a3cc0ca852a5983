/*
 * A single shared instance that passes Runnables to YTAppService.threadPool; null tasks are
 * dropped, and the pool must exist before addTask is called.
 */
package com.game.sdk.utils;

import com.game.sdk.YTAppService;

/**
 * 后台任务入口，任务交给整个 SDK 共用的线程池 YTAppService.threadPool。
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        if (task != null) {
            YTAppService.threadPool.execute(task);
        }
    }
}
