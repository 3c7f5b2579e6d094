/*
 * Creates a new DefaultEpopCornCodec on each create call, because the decoder keeps per-connection
 * parse state.
 */
package com.teldaren.core.eums.protocol.popcorn.codec;

import com.teldaren.core.eums.protocol.TcpCodecFactory;

import io.netty.channel.ChannelHandler;

public class PopcornCodecFactory implements TcpCodecFactory
{
    @Override
    public ChannelHandler create(int maxFrameSize, String tempDir)
    {
        return new DefaultEpopCornCodec(maxFrameSize, tempDir);
    }
}
