package com.teldaren.core.eums.utils.primitives;

/**
 * Java 의 내부 primitive type에 대한 조작을 통일화 유지를 위한 class.<p>
 * <p>
 * <ul>
 * <li>NULL(\0x0) 등등 필요한 것을 추가 가능.</li>
 * </ul>
 * <p>
 *
 */
public class PreDefinedBytes {
	/**
	 * Static and non-final, so one assignment changes the value for every reader.
	 */
	public static byte NULL = 0x0;
}
