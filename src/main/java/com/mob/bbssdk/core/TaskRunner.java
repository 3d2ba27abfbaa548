/*
 * Owns one static thread pool shared by all tasks; start hands this task to it wrapped in
 * TaskRunnable, and a rejected submission goes straight to onError.
 */
package com.mob.bbssdk.core;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskRunner {
	private static final int cpuCount ;
	private static final int corePoolSize;
	private static final int maxPoolSize;
	private static final Executor executor;
	static
	{
		cpuCount = Runtime.getRuntime().availableProcessors();
		// Core size is 4 on 8 processors, from min(7, 4), and 2 on 1 processor; max size is never
		// below 60, e.g. max(17, 60) = 60 on 8 processors.
		corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
		maxPoolSize = Math.max(cpuCount * 2 + 1, 60);
		// SynchronousQueue holds nothing, so each submission needs an idle thread or a new one up
		// to maxPoolSize; beyond that, execute throws and start calls onError.
		ThreadPoolExecutor tmpExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		// Idle core threads also exit after 60 seconds, so an idle pool holds no threads.
		tmpExecutor.allowCoreThreadTimeOut(true);
		executor = tmpExecutor;
	}

	public TaskRunner(String tag) {
	}

	public void start() {
		try {
			executor.execute(new TaskRunnable(this));
		} catch (Throwable t) {
			onError(t);
		}
	}

	protected abstract void runTask() throws Throwable;
	protected abstract void onTimeout(Throwable t);
	protected abstract void onError(final Throwable t);
}
