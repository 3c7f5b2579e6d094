package com.teldaren.core.eums.wrapper;

public class Paths {
	/**
	 * Both overloads ignore their arguments and always return null.
	 */
	public static Path get(String tempDir, String subPath) {
		return null;
	}
	
	public static Path get(String absFilePath) {
		return null;
	}
}
