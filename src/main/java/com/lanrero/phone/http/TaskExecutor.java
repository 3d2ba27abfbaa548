/*
 * Runs submitted tasks on one shared cached thread pool, which starts threads as needed and reuses
 * idle ones.
 */
package com.lanrero.phone.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务执行
 *
 */

@SuppressWarnings("all")
public class TaskExecutor {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable command) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(command);
    }
}
