package com.teldaren.core.eums.utils.thread;

import java.util.concurrent.ThreadFactory;

/**
 * <ul>
 * <li>if prefix is set, ThreadFactory naming like prefix-counter</li>
 * <li>else naming automatically</li>
 * </ul> 
 *
 */
public class SimpleThreadFactory implements ThreadFactory {
	private String prefix = "";
	/**
	 * Starts at 0, so the first named thread is prefix-0, then prefix-1.
	 */
	private int counter = 0;
	
	public SimpleThreadFactory(String prefix) {
		this.prefix = prefix; 
	}
	
	@Override
	public synchronized Thread newThread(Runnable r) {
		Thread t;
		// A null prefix throws NullPointerException here. An empty prefix leaves the default
		// thread name.
		if (!prefix.equals("")) t = new Thread(r, prefix + "-" + (counter++));
		else t = new Thread(r);
		return t;
	}

}
