/*
 * Mutable connection settings for PopcornClient: host, port, frame and socket buffer sizes,
 * TCP_NODELAY, a temp directory and the event loop group. Instances come only from valueof,
 * setters return this for chaining, and getters substitute a default when a size is left at zero.
 */
package com.teldaren.core.eums.client.context;

import com.teldaren.core.eums.protocol.TcpCodecFactory;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.util.internal.SystemPropertyUtil;

public class PopcornClientContext {

    private static int DEFAULT_EVENT_LOOP_THREADS;
    /**
     * Bytes used for both socket buffers while the matching setting is still zero.
     */
    private static int DEFAULT_BUFFER_SIZE = 10240;
    static {
        DEFAULT_EVENT_LOOP_THREADS = Math.max(
                1,
                SystemPropertyUtil.getInt("io.netty.eventLoopThreads",
                        Runtime.getRuntime().availableProcessors() * 2));

    }
    private String HOST;
    private int PORT;
    private int maxFrameSize;
    private int receiverBufferSize;
    private int senderBufferSize;
    /**
     * False by default, which leaves Nagle's algorithm on unless set.
     */
    private boolean tcpNoDelay = false;
    private String tempDir;
    private EventLoopGroup eventLoopGroup;

    private PopcornClientContext(String HOST, int PORT) {
        this.HOST = HOST;
        this.PORT = PORT;
        // Each context builds its own group at construction, so every valueof call allocates a new
        // one with DEFAULT_EVENT_LOOP_THREADS threads.
        eventLoopGroup = new NioEventLoopGroup(DEFAULT_EVENT_LOOP_THREADS);
    }

    public int getMaxFrameSize() {
        // Zero means the codec's default limit of 1 GiB.
        return (maxFrameSize == 0) ? TcpCodecFactory.MAX_FRAME_SIZE : maxFrameSize;
    }

    public PopcornClientContext setMaxFrameSize(int maxFrameSize) {
        this.maxFrameSize = maxFrameSize;
        return this;
    }

    public String getHOST() {
        return HOST;
    }

    public PopcornClientContext setHOST(String HOST) {
        this.HOST = HOST;
        return this;
    }

    public int getPORT() {
        return PORT;
    }

    public PopcornClientContext setPORT(int PORT) {
        this.PORT = PORT;
        return this;
    }

    public EventLoopGroup getEventLoopGroup() {
        return eventLoopGroup;
    }

    public static PopcornClientContext valueof(String HOST, int PORT) {
        PopcornClientContext context = new PopcornClientContext(HOST, PORT);
        return context;
    }

    public int getReceiverBufferSize() {
        // Zero means unset, so a fresh context reports 10240; a nonzero value is returned as
        // given.
        return (receiverBufferSize == 0) ? DEFAULT_BUFFER_SIZE : receiverBufferSize;
    }

    public PopcornClientContext setReceiverBufferSize(int receiverBufferSize) {
        this.receiverBufferSize = receiverBufferSize;
        return this;
    }

    public int getSenderBufferSize() {
        return ( senderBufferSize == 0 ) ? DEFAULT_BUFFER_SIZE : senderBufferSize;
    }

    public PopcornClientContext setSenderBufferSize(int senderBufferSize) {
        this.senderBufferSize = senderBufferSize;
        return this;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public PopcornClientContext setTcpNoDelay(boolean noDelay) {
        this.tcpNoDelay = noDelay;
        return this;
    }

    public String getTempDir() {
        return tempDir;
    }

    public PopcornClientContext setTempDir(String tempDir) {
        this.tempDir = tempDir;
        return this;
    }
}
