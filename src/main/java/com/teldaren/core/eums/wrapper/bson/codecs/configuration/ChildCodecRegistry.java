/*
 * Tracks the chain of classes being resolved while building one codec leads to requests for
 * others, so a class that reappears in its own chain gets a LazyCodec instead of endless
 * recursion. Each lookup from a child wraps the requested class in a new child whose parent is the
 * current one. That child goes to the shared ProvidersCodecRegistry, which hands it to providers
 * as the registry for their nested lookups. Roots come from ProvidersCodecRegistry.get(Class);
 * deeper links come only from get here.
 */
package com.teldaren.core.eums.wrapper.bson.codecs.configuration;

import com.teldaren.core.eums.wrapper.bson.codecs.Codec;

@SuppressWarnings("unchecked")
class ChildCodecRegistry<T> implements CodecRegistry {
    private final Class<T> codecClass;
    /**
     * Null only for the root link; walking parents up to null visits every class in the current
     * resolution chain.
     */
    private final ChildCodecRegistry<?> parent;
    private final ProvidersCodecRegistry registry;

    ChildCodecRegistry(final ProvidersCodecRegistry registry, final Class<T> codecClass) {
        this.codecClass = codecClass;
        this.parent = null;
        this.registry = registry;
    }

    private ChildCodecRegistry(final ChildCodecRegistry<?> parent, final Class<T> codecClass) {
        this.parent = parent;
        this.codecClass = codecClass;
        this.registry = parent.registry;
    }

    public Class<T> getCodecClass() {
        return codecClass;
    }

    @Override
    public <U> Codec<U> get(final Class<U> clazz) {
        // Example: resolving A, whose codec needs B, whose codec needs A again, gives the chain B
        // -> A, so the second lookup of A matches and gets a LazyCodec instead of going back to
        // the providers.
        if (hasCycles(clazz)) {
            return new LazyCodec<U>(registry, clazz);
        } else {
            return registry.get(new ChildCodecRegistry<U>(this, clazz));
        }
    }

    private <U> Boolean hasCycles(final Class<U> theClass) {
        ChildCodecRegistry<?> current = this;
        while (current != null) {
            if (current.codecClass.equals(theClass)) {
                return true;
            }
            current = current.parent;

        }

        return false;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        ChildCodecRegistry<?> that = (ChildCodecRegistry<?>) o;

        if (!codecClass.equals(that.codecClass)) {
            return false;
        }
        // Compares the whole parent chain recursively, so two links are equal only when they carry
        // the same classes in the same order over equal registries.
        if (parent != null ? !parent.equals(that.parent) : that.parent != null) {
            return false;
        }
        return registry.equals(that.registry);
    }

    @Override
    public int hashCode() {
        int result = parent != null ? parent.hashCode() : 0;
        result = (31 * result) + registry.hashCode();
        result = (31 * result) + codecClass.hashCode();
        return result;
    }
}
