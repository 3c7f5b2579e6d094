package com.teldaren.core.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared background executors.
 */
public class ExecutorPool {

    /**
     * One daemon thread for network work; tasks run one at a time in the order given.
     */
    public static final Executor NETWORK = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "teldaren-network");
            thread.setDaemon(true);
            return thread;
        }
    });
}
