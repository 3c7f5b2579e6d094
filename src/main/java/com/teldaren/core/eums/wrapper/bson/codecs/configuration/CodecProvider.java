package com.teldaren.core.eums.wrapper.bson.codecs.configuration;

import com.teldaren.core.eums.wrapper.bson.codecs.Codec;

/**
 * A provider of codecs.  A CodecProvider is responsible for providing a codec for any supported type
 */
public interface CodecProvider {

    /**
     * Get a codec for the given class.
     * @param clazz the class
     * @param registry the registry to use to look up dynamic codecs.  Created codecs should generally take a registry as an
     *                 argument to their constructor.
     * @param <T> the value type that the codec encodes/decodes
     * @return the codec or null if the codec can not be found
     */
    <T> Codec<T> get(Class<T> clazz, CodecRegistry registry);
}
