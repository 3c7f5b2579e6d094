package com.teldaren.core.eums.wrapper.bson;

/**
 * Base class for any BSON type. Only a type name here: {@link org.bson.BsonValue} cannot be
 * subclassed outside its package.
 */
public abstract class BsonValue {

}
