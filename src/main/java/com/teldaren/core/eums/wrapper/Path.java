package com.teldaren.core.eums.wrapper;

import java.io.File;

public class Path {

	public File toFile() {
		// Always returns null, so callers get no File.
		return null;
	}
	
}
