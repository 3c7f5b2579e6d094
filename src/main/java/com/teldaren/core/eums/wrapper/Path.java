/*
 * Wraps a File, and only this package can construct one.
 */
package com.teldaren.core.eums.wrapper;

import java.io.File;

public class Path {
	private final File file;

	Path(File file) {
		this.file = file;
	}

	public File toFile() {
		return file;
	}
	
}
