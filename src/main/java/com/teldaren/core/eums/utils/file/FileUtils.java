package com.teldaren.core.eums.utils.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class FileUtils {
	/**
	 * Creates the directory and any missing parents. True when it exists afterwards.
	 */
	public static boolean makeDirectory(String dirPath) {
		File dir = new File(dirPath);
		return dir.mkdirs() || dir.isDirectory();
	}

	/**
	 * Moves src into dir under fileName. When that name is taken, a counter goes before the
	 * extension ("a.txt", "a-1.txt", "a-2.txt", ...), so no file is overwritten.
	 * @return the absolute path of the moved file
	 */
	public static String changeFileNameWithSmartWay(File src, String dir, String fileName) {
		int dot = fileName.lastIndexOf('.');
		String base = dot > 0 ? fileName.substring(0, dot) : fileName;
		String ext = dot > 0 ? fileName.substring(dot) : "";

		File target = new File(dir, fileName);
		for (int i = 1; target.exists(); i++) {
			target = new File(dir, base + "-" + i + ext);
		}

		try {
			Files.move(src.toPath(), target.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return target.getAbsolutePath();
	}
}
