/*
 * Encodes a string-keyed map into BSON bytes through the wrapper BSON classes. Instances come from
 * the valueof factory.
 */
package com.teldaren.core.eums.protocol.popcorn.codec.bjson;

import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.wrapper.bson.BSON;
import com.teldaren.core.eums.wrapper.bson.BSONObject;
import com.teldaren.core.eums.wrapper.bson.BasicBSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BJsonConverter
{
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();


    public static BJsonConverter valueof()
    {
        return new BJsonConverter();
    }


    public byte[] convert(Map<String, Object> data) throws PException
    {
        // A null map is encoded as an empty document rather than being passed to putAll.
        Map<String, Object> map = (data == null) ? new HashMap<String, Object>() : data;

        BSONObject bsonObject = new BasicBSONObject();
        bsonObject.putAll(map);

        return BSON.encode(bsonObject);
    }


    public void reset() throws IOException
    {
        if (baos != null)
        {
            baos.flush();
            baos.reset();
        }
    }
}
