/*
 * Decodes BSON bytes back into a string-keyed map, with instances created through valueof.
 */
package com.teldaren.core.eums.protocol.popcorn.codec.bjson;

import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.wrapper.bson.BSON;
import com.teldaren.core.eums.wrapper.bson.BSONObject;

import java.util.HashMap;
import java.util.Map;

public class BJsonParser
{
    public Map<String, Object> parse(byte[] data) throws PException
    {
        Map<String, Object> map = null;

        // An empty array returns an empty HashMap without calling the decoder. A null array throws
        // NullPointerException at the length check.
        if (data.length <= 0)
        {
            map = new HashMap<String, Object>();
        }
        else
        {
            BSONObject bsonObject = BSON.decode(data);
            map = bsonObject.toMap();
        }

        return map;
    }


    public static BJsonParser valueof()
    {
        return new BJsonParser();
    }
}
