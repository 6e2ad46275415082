/*
 * Process-wide singleton wrapping one single-thread executor, so submitted Runnables run one at a
 * time in submission order. A task that throws does not stop later ones, because the executor
 * replaces its worker thread.
 */
package com.jalravia.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器：任务按提交顺序在一个后台线程上执行
 */
public class TaskExecutor {

    private static TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
