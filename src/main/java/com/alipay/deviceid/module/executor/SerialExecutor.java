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
					while (!tasks.isEmpty()) {
						Runnable next = (Runnable) tasks.pollFirst();
						if (next != null)
							next.run();
					}
				} catch (Exception e) {
				} finally {
					worker = null;
				}
			}
		});
		worker.start();
	}
}
