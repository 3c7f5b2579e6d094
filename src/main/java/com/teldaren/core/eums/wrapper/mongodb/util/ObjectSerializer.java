package com.teldaren.core.eums.wrapper.mongodb.util;

/**
 *
 * ObjectSerializer defines serialization methods for objects.
 *
 */
public interface ObjectSerializer {

    /**
     * Serializes obj to a String
     */
    String serialize(Object obj);

    /**
     * Serializes the object to a Java StringBuilder
     */
    void serialize(Object obj, StringBuilder builder);
}
