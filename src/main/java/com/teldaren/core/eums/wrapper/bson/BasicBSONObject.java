package com.teldaren.core.eums.wrapper.bson;

import org.bson.Document;

/**
 * A simple implementation of {@link BSONObject}: an ordered map from {@link org.bson.BasicBSONObject}.
 */
public class BasicBSONObject extends org.bson.BasicBSONObject implements BSONObject {

    private static final long serialVersionUID = -4415279469780082174L;

    public BasicBSONObject() {
    }

    /**
     * The contents as JSON text, e.g. {@code {"a": 1, "b": "x"}}.
     */
    @Override
    public String toString() {
        return new Document(this).toJson();
    }
}
