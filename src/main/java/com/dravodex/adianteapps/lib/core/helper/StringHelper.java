package com.dravodex.adianteapps.lib.core.helper;

import java.text.Normalizer;
import java.util.Locale;

public class StringHelper {

	public static boolean isNullOrEmpty(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * Lower-case words of ASCII letters and digits joined by hyphens: "Café Fútbol 2" gives
	 * "cafe-futbol-2".
	 */
	public static String slugify(String string) {
		String ascii = Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		String slug = ascii.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
		return slug.replaceAll("^-+|-+$", "");
	}
}
