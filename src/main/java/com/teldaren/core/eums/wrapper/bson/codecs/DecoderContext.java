package com.teldaren.core.eums.wrapper.bson.codecs;

/**
 * The context for a decoding operation.
 */
public final class DecoderContext {

    /**
     * Creates a new instance of the builder
     *
     * @return the builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder holds no settings, so every built context is equivalent; taking it only keeps
     * construction going through build().
     */
    private DecoderContext(final Builder builder) {
    }

    /**
     * A builder to create new instances of the DecoderContext.
     */
    public static final class Builder {

        private Builder() {
        }

        /**
         * Builds a new instance of the DecoderContext.
         * @return the decoder context
         */
        public DecoderContext build() {
            return new DecoderContext(this);
        }

    }
}
