package com.rentanex.soundup.util;

/**
 * Text utility for string validation
 * 
 */
public final class TextUtil {

	/**
	 * Validate the string is null or blank.
	 * 
	 * @param text
	 *            the string value
	 * @return true if the string is blank
	 */
	public static boolean isBlank(String text) {
		if (null == text) {
			return true;
		} else if ("".equals(text.trim())) {
			return true;
		} else {
			return false;
		}
	}
}
