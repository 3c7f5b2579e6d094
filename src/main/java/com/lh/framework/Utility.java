/*
 * Static helpers for a network type check, random strings, URL query building and encoding, a JSON
 * validity test, and turning a cursor row into a JSON string. It also maps JSON onto objects by
 * reflection and converts dp and px using the system display density.
 */
package com.lh.framework;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.lh.common.Constants;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	public static final int CONTENT_JSON = 1;
	public static final int CONTENT_XML = 2;
	public static final int CONTENT_HTML = 3;
	public static final int CONTENT_NOT = 4;

	/**
	 * Results of checkNetwork.
	 */
	public static final int CONNECTED_WIFI = 5;
	public static final int CONNECTED_3G = 6;
	public static final int CONNECTED_NOT = 7;

	public static int checkNetwork(Context c) {
		ConnectivityManager connect = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is checked first, so with both links up the result is CONNECTED_WIFI. A link still
		// connecting counts as connected.
		if (wifi != null && wifi.isConnectedOrConnecting()) {
			return CONNECTED_WIFI;
		} else if (mobile != null && mobile.isConnectedOrConnecting()) {
			return CONNECTED_3G;
		} else {
			return CONNECTED_NOT;
		}
	}

	/**
	 * Ten digits and 26 lowercase letters, each picked uniformly by a fresh java.util.Random per
	 * call.
	 */
	private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
	public static final int RANDOM_LENGTH = 10;

	/**
	 * A size of zero or less yields an empty string.
	 */
	public static String getRandomString(int sizeOfRandomString) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sizeOfRandomString; ++i)
			sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
		return sb.toString();
	}

	public static String AddParams(String url, String param, String value) {
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		// Keeps the existing query and encodes the value: a URL ending in ?a=1 gains &b=x%20y for
		// the value "x y".
		builder.appendQueryParameter(param, value);
		return builder.toString();
	}
	/**
	 * Tries an object and then an array, so a bare scalar such as "5" counts as invalid.
	 */
	public static boolean isJSONValid(String test) {
	    try {
	        new JSONObject(test);
	    } catch (JSONException ex) {
	        try {
	            new JSONArray(test);
	        } catch (JSONException ex1) {
	            return false;
	        }
	    }
	    return true;
	}

	/**
	 * Reads only the row the cursor is on, so it must already be positioned. A repeated column
	 * name keeps the later column's value.
	 */
	public static String cursorToString(Cursor crs) {
		int nColumns = crs.getColumnCount();
		JSONObject o = new JSONObject();
		for (int i = 0; i < nColumns; i++) {
			String colName = crs.getColumnName(i);
			if (colName != null) {
				try {
					switch (crs.getType(i)) {
						case Cursor.FIELD_TYPE_NULL:
							// Putting null removes the key, so NULL columns are absent from the
							// output.
							o.put(colName, null);
							break;
						case Cursor.FIELD_TYPE_INTEGER:
							o.put(colName, crs.getLong(i));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							o.put(colName, crs.getDouble(i));
							break;
						case Cursor.FIELD_TYPE_STRING:
							o.put(colName, crs.getString(i));
							break;
						case Cursor.FIELD_TYPE_BLOB:
							byte[] blob = crs.getBlob(i);
							// Blobs become a single-line Base64 string.
							o.put(colName, Base64.encodeToString(blob, Base64.NO_WRAP));
							break;
					}
				} catch (JSONException e) {

					// A failing column, such as a NaN or infinite double, is logged and skipped,
					// while the rest are still written.
					Log.d(Constants.LogTag, e.getMessage());
				}
			}
		}

		return o.toString();
	}

	/**
	 * json 데이터를 객체형태로 반환
	 * 
	 * @param <T>
	 * @param json
	 * @param type
	 * @return
	 */
	public static <T> T GetObject(JSONObject json, Class<T> type) {
		// Needs a no-argument constructor and fills only fields declared on the type itself,
		// matched by name to JSON keys. Keys that are missing leave field defaults. Any exception,
		// such as a type mismatch, a nested failure or a missing constructor, returns null for the
		// whole object.
		Object rtn = null;
		try {
			rtn = type.newInstance();
			for (Field f : type.getDeclaredFields()) {
				f.setAccessible(true);
				if (json.has(f.getName())) {
					if (f.getType().equals(Integer.class) || f.getType().equals(int.class)) {
						f.set(rtn, json.getInt(f.getName()));
					} else if (f.getType().equals(Boolean.class) || f.getType().equals(boolean.class)) {
						f.set(rtn, json.getBoolean(f.getName()));
					} else if (f.getType().equals(Double.class) || f.getType().equals(double.class)) {
						f.set(rtn, json.getDouble(f.getName()));
					} else if (f.getType().equals(Long.class) || f.getType().equals(long.class)) {
						f.set(rtn, json.getLong(f.getName()));
					} else if (f.getType().equals(String.class)) {
						f.set(rtn, json.getString(f.getName()));
					} else if (!(f.getType().isPrimitive() || f.getType().equals(String.class))) {
						if (f.getType().isArray()) {
							JSONArray arr = json.getJSONArray(f.getName());
							List<Object> ar = new ArrayList<>();
							for (int i = 0; i < arr.length(); i++) {
								// Each array element must be a JSON object mapped by recursion, so
								// arrays of strings or numbers end in an exception and a null
								// result.
								Object tmp = GetObject(arr.getJSONObject(i), f.getType().getComponentType());
								if (tmp == null)
									return null;
								ar.add(tmp);
							}
							// The typed array lets a field declared as, say, Item[] receive that
							// exact array type.
							f.set(rtn, ar.toArray((Object[]) Array.newInstance(f.getType().getComponentType(), ar.size())));

						} else {
							Object tmp = GetObject(json.getJSONObject(f.getName()), f.getType());
							if (tmp == null)
								return null;
							f.set(rtn, tmp);
						}
					}
				}
			}
			return (T) rtn;
		} catch (Exception e) {
			Log.d(type.getName(), "reflection error");
		}
		return null;
	}

	/**
	 * 스트링 데이터를 객체형태로 반환
	 * 
	 * @param <T>
	 * @param strJson
	 * @param type
	 * @return
	 */
	public static <T> T GetObject(String strJson, Class<T> type) {
		// A parse failure prints the trace and returns null, and the top level must be an object,
		// not an array.
		JSONObject obj = null;
		T rtn = null;
		try {
			obj = new JSONObject(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (obj != null)
			rtn = GetObject(obj, type);

		return rtn;
	}

	public static int dpToPx(int dp) {
		// Truncates: 15 dp at density 1.5 gives 22 px, not 22.5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int pxToDp(int px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}

	public static String urlEncode(String s) {
		try {
			// UTF-8 is always supported, so the catch is effectively unreachable. Spaces encode as
			// "+".
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("URLEncoder.encode() failed for " + s);
		}
	}
}
