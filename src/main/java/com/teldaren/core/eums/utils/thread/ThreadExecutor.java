package com.teldaren.core.eums.utils.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 
 * this is to relieve thread management burden.
 * Thread 작업을 위한 간단한 helper class. 
 *
 */
public class ThreadExecutor {
	private final ExecutorService requester;
	
	/**
	 * with the given ThreadFactory<p>
	 * <ul>
	 * <li>It automatically adjust its capacity based on the workload</li>
	 * </ul>
	 * @param threadFactory
	 */
	public ThreadExecutor(ThreadFactory threadFactory) {
		// Idle threads are reused and new ones are created as needed, with no upper bound on their
		// number.
		requester = Executors.newCachedThreadPool(threadFactory);
	}
	
	/**
	 * with the given ThreadFactory and the set number_of_thread<p>
	 * <ul>
	 * <li>It keeps a fixed number of threads alive at all times</li>
	 * <li>When new tasks can be processed, the threads are already live.</li>
	 * </ul>
	 * @param threadFactory
	 * @param the_number_of_thread
	 */
	public ThreadExecutor(ThreadFactory threadFactory, int the_number_of_thread) {
		// A thread count of zero or less throws IllegalArgumentException.
		requester = Executors.newFixedThreadPool(the_number_of_thread, threadFactory);
	}
	
	/**
	 * run asynchronously
	 * @param task
	 */
	public void executor(Runnable task) {
		// No result or exception comes back to the caller, unlike call(), whose Future carries
		// both.
		requester.execute(task);
	}
	
	/**
	 * submit a task and retrieve its result through the returned Future
	 * @param task
	 * @return
	 */
	public <T> Future<T> call(Callable<T> task) {
		Future<T> future = requester.submit(task);
		return future;
	}
	
	public void shutdown() {
		// Tasks already handed in still run. Tasks handed in after this are rejected.
		requester.shutdown();
	}
}
