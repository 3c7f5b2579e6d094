package com.teldaren.core.eums.common.timer;

import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * Netty's DefaultThreadFactory: threads are named after the pool name followed by a counter.
 */
public class PopcornNamedThreadFactory extends DefaultThreadFactory {

	public PopcornNamedThreadFactory(String poolName, boolean daemon) {
		super(poolName, daemon);
	}
}
