/*
 * Base for encoders that turn PlatformMessage objects into bytes, holding a maximum frame size for
 * subclasses to check.
 */
package com.teldaren.core.eums.protocol;

import com.teldaren.core.eums.common.message.PlatformMessage;

import io.netty.handler.codec.MessageToByteEncoder;

public abstract class TcpEncoder extends MessageToByteEncoder<PlatformMessage>
{
    protected final long maxFrameSize;


    public TcpEncoder(long maxFrameSize)
    {
        this.maxFrameSize = maxFrameSize;
    }
}
