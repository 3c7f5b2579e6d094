package com.teldaren.core.eums.wrapper.bson.codecs;

import com.teldaren.core.eums.wrapper.bson.BsonWriter;

/**
 * Encoders encode Java objects of a parameterized type to a
 * {@link com.teldaren.core.eums.wrapper.bson.BsonWriter}.
 *
 * @param <T> the type that this encoder can encode
 * @see Decoder
 */
public interface Encoder<T> {

    /**
     * Encode an instance of the class T to the BSON writer.
     * @param writer the BSON writer
     * @param value the object to encode
     * @param encoderContext the encoder context
     */
    void encode(BsonWriter writer, T value, EncoderContext encoderContext);

    /**
     * Returns the  class of the value this encoder can handle.
     * @return the encoding class
     */
    Class<T> getEncoderClass();
}
