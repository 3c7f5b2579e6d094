package com.teldaren.core.eums.wrapper.bson;

/**
 * Basic implementation of BSONDecoder interface that creates {@link BasicBSONObject} instances.
 */
public class BasicBSONDecoder extends org.bson.BasicBSONDecoder {

    /**
     * The top level is copied into a {@link BasicBSONObject}, as {@link BSON#decode(byte[])} does.
     */
    @Override
    public BSONObject readObject(final byte[] bytes) {
        BasicBSONObject document = new BasicBSONObject();
        document.putAll(super.readObject(bytes));
        return document;
    }
}
