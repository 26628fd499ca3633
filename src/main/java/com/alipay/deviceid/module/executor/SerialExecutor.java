package com.alipay.deviceid.module.executor;

import java.util.LinkedList;

/**
 * 串行线程池
 */
public final class SerialExecutor {

	private static SerialExecutor instance = new SerialExecutor();
	/**
	 * 工作线程
	 */
	private Thread worker;
	/**
	 * 任务链接
	 */
	private LinkedList<Runnable> tasks;

	/**
	 * 构造方法
	 */
	public SerialExecutor() {
		worker = null;
		tasks = new LinkedList<Runnable>();
	}

	public static SerialExecutor getInstance() {
		return instance;
	}

	/**
	 * 添加任务
	 * 
	 * @param task 要执行的任务
	 */
	public final synchronized void execute(Runnable task) {
		tasks.add(task);
		// Only one worker runs at a time; it also runs tasks added while it is running.
		if (worker != null)
			return;
		worker = new Thread(new Runnable() {
			@Override
			public final void run() {
				// A throwing task ends this thread; tasks still queued wait until the next execute
				// call starts a new worker.
				try {
					android.os.Process.setThreadPriority(
							android.os.Process.THREAD_PRIORITY_DEFAULT);
					while (true) {
						Runnable next;
						// The queue is read, and an empty one ends this worker, under the lock that
						// execute holds, so a task added meanwhile either is seen here or starts a new worker.
						synchronized (SerialExecutor.this) {
							next = (Runnable) tasks.pollFirst();
							if (next == null) {
								worker = null;
								return;
							}
						}
						next.run();
					}
				} catch (Exception e) {
				} finally {
					synchronized (SerialExecutor.this) {
						if (worker == Thread.currentThread())
							worker = null;
					}
				}
			}
		});
		worker.start();
	}
}
