package com.teldaren.core.eums.wrapper;

import java.io.File;

public class Paths {
	/**
	 * The file named subPath in the directory tempDir.
	 */
	public static Path get(String tempDir, String subPath) {
		return new Path(new File(tempDir, subPath));
	}
	
	public static Path get(String absFilePath) {
		return new Path(new File(absFilePath));
	}
}
