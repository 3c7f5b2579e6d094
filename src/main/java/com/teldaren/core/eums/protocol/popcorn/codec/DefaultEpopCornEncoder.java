/*
 * Writes a PlatformMessage into the outbound buffer through the message's own
 * writePlatformMessage, unless its total size is over the frame limit.
 */
package com.teldaren.core.eums.protocol.popcorn.codec;

import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.protocol.TcpEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.TooLongFrameException;

public class DefaultEpopCornEncoder extends TcpEncoder
{
    public DefaultEpopCornEncoder(int maxFrameSize)
    {
        super(maxFrameSize);
    }


    @Override
    protected void encode(ChannelHandlerContext ctx, PlatformMessage message, ByteBuf buf) throws Exception
    {
        try
        {
            // An oversized message is not written. A TooLongFrameException is passed to the next
            // handler's exceptionCaught instead of being thrown. For example, with the 1 GiB limit
            // of 1073741824 bytes, a 1073741825-byte message is refused.
            if (message.getTotalMessageSize() > maxFrameSize)
            {
                ctx.fireExceptionCaught(new TooLongFrameException(String.format(
                        "Frame size exceeded on encode: frame was %d bytes, maximum allowed is %d bytes",
                        message.getTotalMessageSize(), maxFrameSize)));
            }
            else
                message.writePlatformMessage(buf);

        }
        catch (Exception e)
        {
            throw e;
        }
    }
}
