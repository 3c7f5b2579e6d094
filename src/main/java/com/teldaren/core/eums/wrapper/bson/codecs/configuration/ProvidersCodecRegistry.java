/*
 * Resolves codecs by asking an ordered list of providers and taking the first non-null answer,
 * caching results per class. A plain lookup starts a ChildCodecRegistry root for the class, and
 * providers receive that child as their registry. Their nested lookups therefore come back through
 * get(ChildCodecRegistry) with cycle tracking. The registry is also a CodecProvider, so it can sit
 * in another registry's provider list.
 */
package com.teldaren.core.eums.wrapper.bson.codecs.configuration;

import com.teldaren.core.eums.wrapper.bson.assertions.Assertions;
import com.teldaren.core.eums.wrapper.bson.codecs.Codec;

import java.util.ArrayList;
import java.util.List;

final class ProvidersCodecRegistry implements CodecRegistry, CodecProvider {

    private final CodecCache codecCache = new CodecCache();
    private final List<CodecProvider> codecProviders;

    ProvidersCodecRegistry(final List<? extends CodecProvider> codecProviders) {
        Assertions.isTrueArgument("codecProviders must not be null or empty", codecProviders != null && codecProviders.size() > 0);
        // Copies the list, so later changes to the caller's list do not change lookup order.
        this.codecProviders = new ArrayList<CodecProvider>(codecProviders);
    }

    @Override
    public <T> Codec<T> get(final Class<T> clazz) {
        return get(new ChildCodecRegistry<T>(this, clazz));
    }

    @Override
    public <T> Codec<T> get(final Class<T> clazz, final CodecRegistry registry) {
        for (final CodecProvider codecProvider : codecProviders) {
            Codec<T> codec = codecProvider.get(clazz, registry);
            if (codec != null) {
                return codec;
            }
        }
        return null;
    }

    <T> Codec<T> get(final ChildCodecRegistry<T> context) {
        // The cache is keyed by class alone, so a codec built under one chain of parents is reused
        // for every later lookup of that class.
        if (codecCache.containsKey(context.getCodecClass())) {
            return codecCache.getOrThrow(context.getCodecClass());
        } else {
            for (final CodecProvider provider : codecProviders) {
                Codec<T> codec = provider.get(context.getCodecClass(), context);
                if (codec != null) {
                    codecCache.put(context.getCodecClass(), codec);
                    return codec;
                }
            }
            // When no provider answers, the class is recorded in the cache with no codec, and the
            // result comes from getOrThrow for that entry.
            codecCache.put(context.getCodecClass(), null);
            return codecCache.getOrThrow(context.getCodecClass());
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        ProvidersCodecRegistry that = (ProvidersCodecRegistry) o;

        if (codecProviders.size() != that.codecProviders.size()) {
            return false;
        }

        for (int i = 0; i < codecProviders.size(); i++) {
            // Providers are compared only by runtime class and position, not by their own equals.
            if (codecProviders.get(i).getClass() != that.codecProviders.get(i).getClass()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return codecProviders.hashCode();
    }
}
