package com.teldaren.core.eums.wrapper;

import java.util.ArrayList;

/**
 * Guava Lists 와 같은 형태로 사용하기 위한 wrapper.
 */
public class Lists {
	public static <E> ArrayList<E> newArrayList() {
		// Each call returns a new, empty, mutable ArrayList.
		return new ArrayList<E>();
	}
}
