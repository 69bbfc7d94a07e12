// Stand-in of the DNA utility StringUtils.
package com.jiuqi.util;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/** Splits at each occurrence of any of the separator characters, dropping empty parts. */
	public static String[] split(String text, String separators) {
		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(text, separators);
		String[] parts = new String[tokenizer.countTokens()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = tokenizer.nextToken();
		}
		return parts;
	}
}
