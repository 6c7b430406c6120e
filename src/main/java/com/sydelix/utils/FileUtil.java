package com.sydelix.utils;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes the file or directory at path with everything under it.
	 */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		return f.delete();
	}
}
