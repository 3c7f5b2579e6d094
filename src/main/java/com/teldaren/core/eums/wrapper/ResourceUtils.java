package com.teldaren.core.eums.wrapper;

import java.io.File;
import java.io.FileNotFoundException;

public class ResourceUtils {
	/**
	 * The file at certChainFile; a missing file throws FileNotFoundException.
	 */
	public static File getFile(String certChainFile) throws FileNotFoundException {
		File file = new File(certChainFile);
		if (!file.exists()) {
			throw new FileNotFoundException(certChainFile);
		}
		return file;
	}
}
