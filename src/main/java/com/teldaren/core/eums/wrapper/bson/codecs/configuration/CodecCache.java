package com.teldaren.core.eums.wrapper.bson.codecs.configuration;

import com.teldaren.core.eums.wrapper.bson.codecs.Codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Codecs by the class they handle. A class can be stored with a null codec to record that no
 * provider has one.
 */
final class CodecCache {
    private final Map<Class<?>, Codec<?>> codecCache = new HashMap<Class<?>, Codec<?>>();

    synchronized boolean containsKey(final Class<?> clazz) {
        return codecCache.containsKey(clazz);
    }

    synchronized void put(final Class<?> clazz, final Codec<?> codec) {
        codecCache.put(clazz, codec);
    }

    /**
     * @throws CodecConfigurationException when the class has no codec, or a null one
     */
    @SuppressWarnings("unchecked")
    synchronized <T> Codec<T> getOrThrow(final Class<T> clazz) {
        Codec<T> codec = (Codec<T>) codecCache.get(clazz);
        if (codec == null) {
            throw new CodecConfigurationException("Can't find a codec for " + clazz + ".");
        }
        return codec;
    }
}
