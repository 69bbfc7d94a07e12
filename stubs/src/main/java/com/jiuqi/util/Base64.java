// Stand-in of the DNA utility Base64, over the JDK's decoder.
package com.jiuqi.util;

public class Base64 {

	/** Throws IllegalArgumentException for text that is not Base64. */
	public static byte[] base64ToByteArray(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
