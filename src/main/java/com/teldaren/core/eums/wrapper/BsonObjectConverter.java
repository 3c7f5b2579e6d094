/*
 * Converts between org.json JSONObject values and BSON, using JSON text as the go-between in both
 * directions. Decoding reads the binary into a BSONObject and re-parses its toString() text with
 * JSONObject. Encoding serializes the JSONObject to a string, parses it with the bundled JSON
 * parser, and casts the result to BSONObject before encoding. Nothing is kept between calls, and
 * each call creates its own decoder or encoder.
 */
package com.teldaren.core.eums.wrapper;

import com.teldaren.core.eums.wrapper.bson.BSONObject;
import com.teldaren.core.eums.wrapper.bson.BasicBSONDecoder;
import com.teldaren.core.eums.wrapper.bson.BasicBSONEncoder;
import com.teldaren.core.eums.wrapper.mongodb.util.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class BsonObjectConverter {
	public static JSONObject toJsonObject(byte[] bsonBinary) throws JSONException {
		BasicBSONDecoder decoder = new BasicBSONDecoder();
		BSONObject bsonObject = decoder.readObject(bsonBinary);
		// This works only if BSONObject.toString gives text that JSONObject accepts; otherwise the
		// next line throws JSONException.
		String json_string = bsonObject.toString();
		JSONObject jsonObject = new JSONObject(json_string);
		
		return jsonObject;
	}
	
	public static JSONObject toJsonObject(BSONObject bsonObject) throws JSONException {
		String json_string = bsonObject.toString();
		JSONObject jsonObject = new JSONObject(json_string);
		
		return jsonObject;
	}
	
	public static byte[] toBsonBinary(JSONObject jsonObject) {
		String jsonString = jsonObject.toString();
		// The cast expects the parser to return a BSONObject for the object literal that
		// JSONObject.toString produces.
		BSONObject bsonObject = (BSONObject) JSON.parse(jsonString);
		BasicBSONEncoder encoder = new BasicBSONEncoder();
		byte[] bsonBinary = encoder.encode(bsonObject);
		
		return bsonBinary;
	}
	
	public static BSONObject toBsonObject(JSONObject jsonObject) {
		String jsonString = jsonObject.toString();
		BSONObject bsonObject = (BSONObject) JSON.parse(jsonString);
		return bsonObject;
	}
}
