package com.teldaren.core.eums.wrapper.bson;

/**
 * This is meant to be pooled or cached. There is some per instance memory for string conversion, etc...
 */
public class BasicBSONEncoder extends org.bson.BasicBSONEncoder {

}
