package com.teldaren.core.eums.wrapper.bson.codecs;

/**
 * The context for encoding values to BSON. Holds no settings.
 */
public final class EncoderContext {

}
