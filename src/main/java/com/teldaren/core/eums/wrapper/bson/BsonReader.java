package com.teldaren.core.eums.wrapper.bson;

/**
 * An interface for reading a logical BSON document using a pull-oriented API; the wrapper's name for
 * {@link org.bson.BsonReader}.
 */
public interface BsonReader extends org.bson.BsonReader {

}
