package com.teldaren.core.eums.wrapper.bson.io;

import java.io.Closeable;

/**
 * Provides the capability to write a stream of BSON data. <p> An instance of this interface, which extends {@code Closeable}, should be
 * closed by calling {@code close}. This will ensure that underlying resources are closed and that any data buffered internally is flushed
 * to the output. </p>
 */
public interface BsonOutput extends Closeable {

    /**
     * {@inheritDoc}
     * Closes this output, freeing any resources allocated to it.
     */
    @Override
    void close();

    /**
     * Gets the current position in the output.  Each octet written advances the position by one.
     *
     * @return the current position
     */
    int getPosition();

    /**
     * Gets the current size of the output, in bytes.
     *
     * @return the size
     */
    int getSize();

    /**
     * Truncates the output to the given position.  Does not change the current position of the output.
     *
     * @param position the position to truncate to
     */
    void truncateToPosition(int position);

    /**
     * Writes a single byte to the output stream.
     *
     * @param b Byte to write to stream.
     */
    void writeByte(int b);

    /**
     * Writes an array of bytes to the stream.
     *
     * @param bytes Array of bytes to write.
     */
    void writeBytes(byte[] bytes);

    /**
     * Writes a number of bytes to the stream.
     *
     * @param bytes The array of bytes to write from.
     * @param offset The starting offset within the {@code bytes} array.
     * @param length The number of bytes to write.
     */
    void writeBytes(byte[] bytes, int offset, int length);

    /**
     * Writes a C-style (null-terminated UTF-8) string to the stream.
     *
     * @param str The string to encode.
     */
    void writeCString(String str);

    /**
     * Writes an 8-byte Double to the output stream.
     *
     * @param value The Double to write.
     */
    void writeDouble(double value);

    /**
     * Writes a 4-byte Int32 to the output stream.
     *
     * @param value The Int32 to write.
     */
    void writeInt32(int value);

    /**
     * Writes a 4-byte Int32 to the output stream starting at the given position.
     *
     * @param value The Int32 to write.
     * @param position The position to write at.  If position equals the size of the output, then write to the end of the stream.
     */
    void writeInt32(int value, int position);

    /**
     * Writes an 8-byte Int64 to the output stream.
     *
     * @param value The Int64 to write.
     */
    void writeInt64(long value);

    /**
     * Writes the specified string to the stream, encoded per the BSON string encoding rules.
     *
     * @param str The String to write.
     */
    void writeString(String str);
}
