/*
 * Builds a channel handler from a frame-size limit and a temporary directory.
 */
package com.teldaren.core.eums.protocol;

import io.netty.channel.ChannelHandler;

public interface TcpCodecFactory
{
    /**
     * 1024 * 1024 * 1024 bytes, which is 1 GiB.
     */
    static final int MAX_FRAME_SIZE = 1024 * 1024 * 1024;


    ChannelHandler create(int maxFrameSize, String tempDir);
}
