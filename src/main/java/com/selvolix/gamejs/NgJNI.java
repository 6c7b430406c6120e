package com.selvolix.gamejs;

/**
 * Path lookups of the game engine. The native engine is not part of this build: a path stands for
 * itself.
 */
public class NgJNI {
	public static String getPath(String path) {
		return path;
	}
}
