/*
 * Pairs the popcorn decoder and encoder in one duplex handler, so a single pipeline entry reads
 * and writes frames under the same size limit.
 */
package com.teldaren.core.eums.protocol.popcorn.codec;

import com.teldaren.core.eums.protocol.TcpCodecFactory;

import io.netty.channel.CombinedChannelDuplexHandler;

public class DefaultEpopCornCodec extends
        CombinedChannelDuplexHandler<DefaultEpopCornDecoder, DefaultEpopCornEncoder>
{
    public DefaultEpopCornCodec(int maxFrameSize, String tempDir)
    {
        super(new DefaultEpopCornDecoder(maxFrameSize, tempDir), new DefaultEpopCornEncoder(maxFrameSize));
    }


    /**
     * Uses TcpCodecFactory.MAX_FRAME_SIZE (1 GiB) for both directions.
     */
    public DefaultEpopCornCodec(String tempDir)
    {
        super(new DefaultEpopCornDecoder(TcpCodecFactory.MAX_FRAME_SIZE, tempDir), new DefaultEpopCornEncoder(
                TcpCodecFactory.MAX_FRAME_SIZE));
    }
}
