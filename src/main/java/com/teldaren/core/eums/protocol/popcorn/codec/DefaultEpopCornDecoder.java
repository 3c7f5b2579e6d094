/*
 * Decodes the popcorn wire format as a state machine on Netty's ReplayingDecoder: first a 2-byte
 * indicator, then a PlatformMessage built from the stream, then its platform, content, payload
 * list, payloads and parts, with file parts read in pieces. Each step checkpoints the next state,
 * so a call that runs short of bytes is replayed from the last checkpoint instead of from the
 * frame start. The message being built lives in a field across calls and is added to the output
 * once no payload or part is left, after which the state returns to the indicator. A bad indicator
 * or any exception leads to BAD_CONTENT, which discards input and closes the channel.
 */
package com.teldaren.core.eums.protocol.popcorn.codec;

import com.teldaren.core.eums.common.code.PopcornMessageCode;
import com.teldaren.core.eums.common.codec.DefaultEpopCornIndicator;
import com.teldaren.core.eums.common.message.PartStatus;
import com.teldaren.core.eums.common.message.PayloadStatus;
import com.teldaren.core.eums.common.message.PlatformMessage;
import com.teldaren.core.eums.protocol.TcpDecoder;
import com.teldaren.core.eums.protocol.popcorn.exception.PProtocolException;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

public class DefaultEpopCornDecoder extends TcpDecoder
{
    private final int maxFrameSize;
    /**
     * Set in PLATFORM_VERSION and used by every later state. It is replaced, not cleared, when the
     * next frame reaches PLATFORM_VERSION.
     */
    private PlatformMessage message = null;
    /**
     * Passed to parsePart. It stays empty when the state-taking constructor is used.
     */
    private String tempDir = "";


    public DefaultEpopCornDecoder(int maxFrameSize, TcpDecoder.State initialState)
    {
        super(initialState);
        this.maxFrameSize = maxFrameSize;
    }


    public DefaultEpopCornDecoder(int maxFrameSize, String tempDir)
    {
        super(State.TELDAREN_INDICATOR);
        this.maxFrameSize = maxFrameSize;
        this.tempDir = tempDir;
    }


    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) throws Exception
    {
        // With nothing to read, the method returns and leaves the state unchanged.
        if (buffer.isReadable() == false)
            return;

        try
        {
            switch (state())
            {
                // The two indicator bytes are consumed whether or not they match. A mismatch goes
                // to BAD_CONTENT, and the close happens on a later decode call that finds bytes to
                // read.
                case TELDAREN_INDICATOR:
                    byte[] compare = new byte[2];
                    buffer.readBytes(compare);

                    if (DefaultEpopCornIndicator.validateIndicator(compare))
                        checkpoint(State.PLATFORM_VERSION);
                    else
                        checkpoint(State.BAD_CONTENT);
                    break;

                case PLATFORM_VERSION:
                {
                    this.message = PlatformMessage.valueOf(buffer);
                    checkpoint(State.PLATFORM);
                    break;
                }

                // A false result leaves the state at PLATFORM, so the next call parses the
                // platform again. CONTENT and PAYLOAD below follow the same pattern.
                case PLATFORM:
                    if (message.parsePlatform(buffer))
                        checkpoint(State.CONTENT);
                    break;

                case CONTENT:
                    if (message.parseContent(buffer))
                        checkpoint(State.PAYLOADLIST);
                    break;

                case PAYLOADLIST:
                    // payload moves on to PAYLOAD, payloadlist_parse_again keeps this state, and
                    // payload_no_exist emits the message at once and waits for the next indicator.
                    PayloadStatus payloadStatus = message.parsePayloadList(buffer);
                    switch (payloadStatus)
                    {
                        case payload:
                            checkpoint(State.PAYLOAD);
                            break;

                        case payloadlist_parse_again:
                            break;

                        case payload_no_exist:
                            out.add(message);
                            checkpoint(State.TELDAREN_INDICATOR);
                            break;

                        default:
                            throw PProtocolException.buildException(PopcornMessageCode.UNREACHABLE_CODE,
                                    "Shouldn't reach here in PART status");
                    }
                    break;

                case PAYLOAD:
                    if (message.parsePayload(buffer))
                        checkpoint(State.PART);
                    break;

                case PART:
                    // Both parse-again statuses checkpoint PART again, which also marks the bytes
                    // read so far as consumed. When all parts are done, the decoder either moves
                    // to the next payload or emits the message. A part whose file content
                    // continues moves to PART_FILE.
                    PartStatus partStatus = message.parsePart(buffer, tempDir);
                    switch (partStatus)
                    {
                        case an_part_parse_again:
                        case remained_part_to_parse:
                            checkpoint(State.PART);
                            break;

                        case all_part_parse_completed:
                            if (message.isMorePayloadToParse())
                                checkpoint(State.PAYLOAD);
                            else
                            {
                                out.add(message);
                                checkpoint(State.TELDAREN_INDICATOR);
                            }
                            break;
                        case an_part_file_remained:
                            checkpoint(State.PART_FILE);
                            break;

                        default:
                            throw PProtocolException.buildException(PopcornMessageCode.UNREACHABLE_CODE,
                                    "Shouldn't reach here in PART status");
                    }
                    break;

                case PART_FILE:
                    // A true result means the file part still needs bytes, so the decoder stays in
                    // PART_FILE. Otherwise the next state depends on the remaining parts and
                    // payloads.
                    if (message.readMorePartContent(buffer) == false)
                    {
                        if (message.isMorePayloadToParse())
                            checkpoint(State.PAYLOAD);

                        // This check runs last, so its result overrides the PAYLOAD checkpoint set
                        // just above. The message is emitted once no part and no payload is
                        // left.
                        if (message.isMorePartToParse())
                            checkpoint(State.PART);
                        else if (!message.isMorePayloadToParse())
                        {
                            out.add(message);
                            checkpoint(State.TELDAREN_INDICATOR);
                        }
                    }
                    else
                    {
                        checkpoint(State.PART_FILE);
                    }
                    break;

                case BAD_CONTENT:
                    // discard whatever is left and drop the connection
                    buffer.skipBytes(actualReadableBytes());
                    disconnect(ctx);
                    break;

                default:
                    throw PProtocolException.buildException("Shouldn't reach here.");
            }
        }
        catch (Exception e)
        {
            // Any failure leaves the decoder in BAD_CONTENT before the exception is rethrown, so
            // later input is discarded and the channel is closed instead of being parsed from a
            // broken position.
            checkpoint(State.BAD_CONTENT);
            throw e;
        }
    }


    /**
     * The channel is closed only while it is active, so a repeated BAD_CONTENT pass on a closed
     * channel does nothing more.
     */
    private void disconnect(ChannelHandlerContext ctx)
    {
        Channel ch = ctx.channel();
        if (ch.isActive())
            ch.close();
    }
}
