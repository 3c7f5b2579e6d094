package com.teldaren.core.eums.wrapper.bson;

/**
 * An interface for writing a logical BSON document using a push-oriented API; the wrapper's name for
 * {@link org.bson.BsonWriter}.
 */
public interface BsonWriter extends org.bson.BsonWriter {

}
