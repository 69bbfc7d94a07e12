// Stand-in of the deploy console's program package: packages/<KEY>.zip in the DNA work folder.
package com.priratec.deploy.core.entity;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

public class PackageInfo {

	private final File file;

	public PackageInfo(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** The hex MD5 of the file. */
	public String getMd5() {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
