package com.teldaren.core.eums.wrapper.bson.codecs;

import com.teldaren.core.eums.wrapper.bson.BsonReader;

/**
 * Instances of this class use a {@link com.teldaren.core.eums.wrapper.bson.BsonReader} to deserialize data
 * to an object of the parameterized type.
 *
 * @param <T> the type that this decoder decodes from BSON
 * @see com.teldaren.core.eums.wrapper.bson.codecs.Encoder
 */
public interface Decoder<T> {

    /**
     * Decodes data from the reader using the decoder context.
     * @param reader the reader
     * @param decoderContext the decoder context
     * @return a document
     */
    T decode(BsonReader reader, DecoderContext decoderContext);

}
