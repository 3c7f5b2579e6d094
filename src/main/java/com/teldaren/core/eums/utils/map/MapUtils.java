package com.teldaren.core.eums.utils.map;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapUtils {
	/**
	 * Copies only the top level: the keys and values are the same references as in map. A null map
	 * throws NullPointerException.
	 */
	public static Map<String, Object> deepCopy(Map<String, Object> map) {
		Iterator<String> itr = map.keySet().iterator();
		Map<String, Object> copy = new HashMap<String, Object>();
		while (itr.hasNext()) {
			String key = itr.next();
			Object value = map.get(key);
			copy.put(key, value);
		}
		return copy;
	}
	
	/**
	 * Unmodified Map. put/remove 등이 불가능하고 오로지 read operation만 가능하다.
	 * @param map
	 * @return
	 */
	public static Map<String, Object> unModifiableMap(Map<String, Object> map) {
		// Writes through the view are refused, but later changes to map still show through it.
		return Collections.unmodifiableMap(map);
	}
	
	/**
	 * <ul>
	 * <li>Don't care order</li>
	 * <li>Need methods like get() and put() </li>
	 * <li>Need not thread-safe</li>
	 * </ul>
	 * @return
	 */
	public static <K, V> Map<K, V> makeHashMap() {
		return new HashMap<K, V>();
	}
	
	/**
	 * <ul>
	 * <li>Need methods like get() and put() </li>
	 * <li>Need thread safety</li>
	 * </ul>
	 * @return
	 */
	public static <K, V> Map<K, V> makeConcurrentHashMap() {
		// Unlike makeHashMap, the returned map rejects null keys and null values.
		return new ConcurrentHashMap<>();
	}
}
