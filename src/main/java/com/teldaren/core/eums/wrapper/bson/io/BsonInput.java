package com.teldaren.core.eums.wrapper.bson.io;

import java.io.Closeable;

/**
 * Provides the capability to read a stream of BSON data.
 */
public interface BsonInput extends Closeable {

    /**
     * {@inheritDoc}
     * Closes this input, freeing any resources allocated to it.
     */
    @Override
    void close();

    /**
     * Gets the current position in the input.  Each octet read advances the position by one.
     *
     * @return the current position
     */
    int getPosition();

    /**
     * Marks the input.
     *
     * @param readLimit how many octets to read before invalidating the mark.
     */
    void mark(int readLimit);

    /**
     * Tells whether there are any octets remaining to be read in this input.
     * @return true if there are octets remaining.
     */
    boolean hasRemaining();

    /**
     * Reads a byte from the stream.
     *
     * @return The read byte.
     */
    byte readByte();

    /**
     * Reads an array of bytes from the stream.
     *
     * @param bytes The destination to be written into.
     */
    void readBytes(byte[] bytes);

    /**
     * Reads a number of bytes given by {@code numBytes} into {@code bytes}
     * starting at index {@code offset} from the stream.
     *
     * @param bytes The destination array to be written into.
     * @param offset Where to start writing in {@code bytes}.
     * @param numBytes The number of bytes to read.
     */
    void readBytes(byte[] bytes, int offset, int numBytes);

    /**
     * Reads a C-style (null-terminated UTF-8) string, decoding it into a String.
     *
     * @return The decoded String.
     */
    String readCString();

    /**
     * Reads an 8-byte double from the stream.
     *
     * @return The read double value.
     */
    double readDouble();

    /**
     * Reads a String from the stream.
     *
     * @return The decoded String.
     */
    String readString();

    /**
     * Reads a 4-byte int from the stream.
     *
     * @return The read int value.
     */
    int readInt32();

    /**
     * Reads an 8-byte long from the stream.
     *
     * @return The read long value.
     */
    long readInt64();

    /**
     * Reads a C-style (null-terminated UTF-8) string, discarding it.
     */
    void skipCString();

    /**
     * Skips a specified number of octets.
     *
     * @param numBytes The number of octets to skip.
     */
    void skip(int numBytes);

    /**
     * Moves the input position to the marked input position.
     */
    void reset();
}
