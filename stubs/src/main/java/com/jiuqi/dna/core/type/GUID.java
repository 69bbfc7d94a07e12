// Stand-in of the DNA framework's GUID: 16 bytes shown as hex.
package com.jiuqi.dna.core.type;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class GUID {

	private final byte[] bytes;

	private GUID(byte[] bytes) {
		this.bytes = bytes;
	}

	/** The MD5 of the text's UTF-8 bytes. */
	public static GUID MD5Of(String text) {
		try {
			return new GUID(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static GUID randomID() {
		return MD5Of(UUID.randomUUID().toString());
	}

	@Override
	public String toString() {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
