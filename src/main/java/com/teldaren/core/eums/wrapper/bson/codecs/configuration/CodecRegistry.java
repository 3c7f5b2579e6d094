package com.teldaren.core.eums.wrapper.bson.codecs.configuration;

import com.teldaren.core.eums.wrapper.bson.codecs.Codec;

/**
 * A registry of Codec instances, keyed by the Class that they can encode and decode.
 */
public interface CodecRegistry {

    /**
     * Get a codec for the given class.
     * @param clazz the class
     * @param <T> the value type for the codec.
     * @return the codec or null if the codec can not be found
     */
    <T> Codec<T> get(Class<T> clazz);
}
