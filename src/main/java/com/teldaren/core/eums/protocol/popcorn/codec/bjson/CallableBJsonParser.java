/*
 * Callable form of BSON decoding: setData supplies the bytes, call decodes them into a map, and
 * reset clears the bytes before the instance is reused.
 */
package com.teldaren.core.eums.protocol.popcorn.codec.bjson;

import com.teldaren.core.eums.exception.PException;
import com.teldaren.core.eums.wrapper.bson.BSON;
import com.teldaren.core.eums.wrapper.bson.BSONObject;

import java.util.Map;
import java.util.concurrent.Callable;

public class CallableBJsonParser implements Callable<Map<String, Object>>
{
    byte[] data;


    public void setData(byte[] data)
    {
        this.data = data;
    }


    @Override
    public Map<String, Object> call() throws PException
    {
        return parse(data);
    }


    /**
     * Unlike BJsonParser, empty input is not special-cased, so the bytes go straight to
     * BSON.decode.
     */
    private Map<String, Object> parse(byte[] data) throws PException
    {
        BSONObject bsonObject = BSON.decode(data);

        return bsonObject.toMap();
    }


    public void reset()
    {
        data = null;
    }
}
