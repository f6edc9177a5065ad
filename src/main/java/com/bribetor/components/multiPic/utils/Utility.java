package com.bribetor.components.multiPic.utils;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.Locale;

/**
 * Helpers of the picture upload: telling picture files by name and reading the server's JSON.
 */
public class Utility {

	private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	public static boolean isImage(String fileName) {
		String name = fileName.toLowerCase(Locale.US);
		for (String suffix : IMAGE_SUFFIXES) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads JSON text into an object of the given type (a Map gives maps, lists and plain values).
	 */
	public static <T> T stringToObject(String json, Class<T> type) throws IOException {
		return new ObjectMapper().readValue(json, type);
	}
}
