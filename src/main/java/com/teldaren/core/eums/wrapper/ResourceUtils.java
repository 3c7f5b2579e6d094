package com.teldaren.core.eums.wrapper;

import java.io.File;

public class ResourceUtils {
	public static File getFile(String certChainFile) {
		// Ignores certChainFile and always returns null.
		return null;
	}
}
