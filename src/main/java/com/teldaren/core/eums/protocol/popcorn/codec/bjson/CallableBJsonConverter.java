/*
 * Wraps map-to-BSON encoding as a Callable so it can be submitted to an executor: setData stores
 * the map, then call encodes it.
 */
package com.teldaren.core.eums.protocol.popcorn.codec.bjson;

import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.wrapper.bson.BSON;
import com.teldaren.core.eums.wrapper.bson.BSONObject;
import com.teldaren.core.eums.wrapper.bson.BasicBSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

public class CallableBJsonConverter implements Callable<byte[]>
{
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();

    private Map<String, Object> data;


    public void setData(Map<String, Object> data)
    {
        this.data = data;
    }


    @Override
    public byte[] call() throws Exception
    {
        return convert(data);
    }


    /**
     * Encodes the data field set by setData. Unlike BJsonConverter, there is no empty-map
     * substitute for a null map.
     */
    private byte[] convert(Map<String, Object> param) throws PException
    {
        BSONObject bsonObject = new BasicBSONObject();
        bsonObject.putAll(data);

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
