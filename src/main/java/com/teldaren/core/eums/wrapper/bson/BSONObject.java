package com.teldaren.core.eums.wrapper.bson;

/**
 * A key-value map that can be saved to the database; the wrapper's name for
 * {@link org.bson.BSONObject}.
 */
public interface BSONObject extends org.bson.BSONObject {

}
