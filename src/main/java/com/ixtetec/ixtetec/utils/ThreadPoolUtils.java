/*
 * One app-wide cached pool: each task is handed straight to an idle thread or a new one, with no
 * upper bound on the thread count, and idle threads end after a minute.
 */
package com.ixtetec.ixtetec.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用线程池
 */
public class ThreadPoolUtils {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
