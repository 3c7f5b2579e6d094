package com.teldaren.core.eums.wrapper.bson.codecs.configuration;

import com.teldaren.core.eums.wrapper.bson.BsonReader;
import com.teldaren.core.eums.wrapper.bson.BsonWriter;
import com.teldaren.core.eums.wrapper.bson.codecs.Codec;
import com.teldaren.core.eums.wrapper.bson.codecs.DecoderContext;
import com.teldaren.core.eums.wrapper.bson.codecs.EncoderContext;

/**
 * Stands in for the codec of a recursive type: the real codec is looked up in the registry on
 * first use, once it has been built.
 */
class LazyCodec<T> implements Codec<T> {
    private final CodecRegistry registry;
    private final Class<T> clazz;
    private volatile Codec<T> wrapped;

    LazyCodec(final CodecRegistry registry, final Class<T> clazz) {
        this.registry = registry;
        this.clazz = clazz;
    }

    @Override
    public void encode(final BsonWriter writer, final T value, final EncoderContext encoderContext) {
        getWrapped().encode(writer, value, encoderContext);
    }

    @Override
    public Class<T> getEncoderClass() {
        return clazz;
    }

    @Override
    public T decode(final BsonReader reader, final DecoderContext decoderContext) {
        return getWrapped().decode(reader, decoderContext);
    }

    private Codec<T> getWrapped() {
        if (wrapped == null) {
            wrapped = registry.get(clazz);
        }
        return wrapped;
    }
}
