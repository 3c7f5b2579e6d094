package com.teldaren.core.eums.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ListUtils {
	/**
	 * A null source gives null, not an empty list. Otherwise the result is a new ArrayList that
	 * holds the same element references, so elements are not copied.
	 */
	public static <T> List<T> copyList(List<T> sourceList) {
		List<T> targetList = new ArrayList<T>();
		if (sourceList == null) targetList = null;
		else {
			Iterator<T> itr = sourceList.iterator();
			while (itr.hasNext()) {
				T item = itr.next();
				targetList.add(item);
			}
		}
		
        return targetList;
	}
	
	/**
	 * Unmodified List는 add/set 불가능. 
	 * 즉 variance가 발생되는 중에는 적용하면 안되고, 멀티스레드에서 데이터 공유 등 read 만 발생되어야 하는
	 * 환경적 제약이 따라야 한다.
	 * 
	 * @param sourceList
	 * @return
	 */
	public static <T> List<T> unModifiedList(List<T> sourceList) {
		// Writes through the returned view are refused, but later changes made to sourceList still
		// show through it.
		return Collections.unmodifiableList(sourceList);
	}
}
