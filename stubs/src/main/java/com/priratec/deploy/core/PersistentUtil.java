// Stand-in of the deploy console's file store: UTF-8 files directly in the DNA work folder.
package com.priratec.deploy.core;

import com.jiuqi.dna.core.spi.application.AppUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PersistentUtil {

	private static File file(String name) {
		return new File(AppUtil.getDefaultApp().getDNAWork(), name);
	}

	public static void save(String name, String content) throws IOException {
		File file = file(name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Throws when there is no such file. */
	public static String load(String name) throws IOException {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	public static long getLastModify(String name) {
		return file(name).lastModified();
	}
}
