package com.teldaren.core.eums.wrapper.bson.codecs;

import com.teldaren.core.eums.wrapper.bson.BsonValue;

/**
 * An interface for Collectible Codecs.
 *
 * @param <T> represents a generic instance that is encoded and contains an Id.
 */
public interface CollectibleCodec<T> extends Codec<T> {

    /**
     * This method should generate a new Id for an instance that is being encoded and that is missing one.
     * @param document The document we are generating an id for
     * @return the newly generated id.
     */
    T generateIdIfAbsentFromDocument(T document);

    /**
     * This method should determine if the provided document has an Id or not
     * @param document the document to check for an id.
     * @return true if the id is present and valid
     */
    boolean documentHasId(T document);

    /**
     * This method should return a BsonValue that represents the provided documents Id.
     * @param document the document from which we want the id.
     * @return The document that will be stored as the id.
     */
    BsonValue getDocumentId(T document);
}
