package com.teldaren.core.eums.wrapper.bson;

/**
 * Encodes and decodes BSON documents through {@link org.bson.BSON}.
 */
public class BSON {

    /**
     * Encodes a DBObject as a BSON byte array.
     * @param doc the document to encode
     * @return the document encoded as BSON
     */
    public static byte[] encode(final BSONObject doc) {
        return org.bson.BSON.encode(doc);
    }

    /**
     * Decodes a BSON byte array into a DBObject instance. The top level is copied into a
     * {@link BasicBSONObject}; nested documents and arrays stay plain maps and lists.
     * @param bytes a document encoded as BSON
     * @return the document as a DBObject
     */
    public static BSONObject decode(final byte[] bytes) {
        BasicBSONObject document = new BasicBSONObject();
        document.putAll(org.bson.BSON.decode(bytes));
        return document;
    }
}
