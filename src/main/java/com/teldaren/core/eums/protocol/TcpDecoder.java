/*
 * Base for Netty replaying decoders whose progress is tracked by the State enum, so a subclass
 * resumes from its last checkpointed step.
 */
package com.teldaren.core.eums.protocol;

import io.netty.handler.codec.ReplayingDecoder;

public abstract class TcpDecoder extends ReplayingDecoder<TcpDecoder.State>
{
    public static enum State
    {
        TELDAREN_INDICATOR, PLATFORM_VERSION, PLATFORM, CONTENT, PAYLOADLIST, PAYLOAD, PART, PART_FILE, BAD_CONTENT;
    }


    protected TcpDecoder(State initialState)
    {
        super(initialState);
    }
}
