// Stand-in of the deploy console's pinyin helper, over pinyin4j.
package com.priratec.deploy.core;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PyHelper {

	/** The first letter of each Chinese character's pinyin, lower case; other characters kept. */
	public static String toShortPinYinString(String text) {
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				result.append(Character.toLowerCase(pinyin[0].charAt(0)));
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
}
