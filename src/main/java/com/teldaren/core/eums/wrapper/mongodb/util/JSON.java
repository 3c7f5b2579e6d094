package com.teldaren.core.eums.wrapper.mongodb.util;

import com.teldaren.core.eums.wrapper.bson.BasicBSONObject;

import org.bson.Document;

/**
 * Helper methods for JSON text.
 */
public class JSON {

    /**
     * Parses a JSON document, e.g. {@code {"a": 1}}, into a {@link BasicBSONObject}. Nested
     * documents are maps and arrays are lists.
     * @param s the JSON text
     * @return the parsed document
     */
    public static Object parse(final String s) {
        BasicBSONObject document = new BasicBSONObject();
        document.putAll(Document.parse(s));
        return document;
    }
}
