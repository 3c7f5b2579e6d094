package com.teldaren.core.eums.wrapper.bson.codecs;

/**
 * A codec for a Java type.
 * @param <T> the type of the Codec
 */
public interface Codec<T> extends Encoder<T>, Decoder<T> {

}
