/*
 * Counts a buffer's unread bytes as writer index minus reader index; for example, 10 minus 4 gives
 * 6.
 */
package com.teldaren.core.eums.common.bytebuf;

import io.netty.buffer.ByteBuf;

public class ByteBufUtils {
	
	public static int acttualReadableBytes(ByteBuf buf){
		return buf.writerIndex()-buf.readerIndex();
	}

}
