/*
 * Tests saving and reading trader config files in a temporary dna.work directory. A saved name
 * comes back from find with the same UTF-8 text and the file's modification time. A missing file,
 * or a name holding a slash or backslash, reads as null content with time zero, and saving such a
 * name throws IllegalArgumentException.
 */
package com.priratec.xoms.deploy.core.internal.service;

import static org.junit.Assert.*;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.spi.application.AppUtil;
import com.priratec.xoms.deploy.core.entity.TraderConfigInfo;
import com.priratec.xoms.deploy.core.task.TraderInfoSaveTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigManageServiceTest {

	static File work;

	static Context ctx;

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("cfg").toFile();
		// files a name that is not one path component would reach
		new File(work, "a").mkdir();
		Files.write(new File(work, "a/b.ini").toPath(), "x".getBytes());
		// Real files exist at both paths, so the test would catch a service that resolved such
		// names as paths instead of refusing them.
		Files.write(new File(work, "a\\b.ini").toPath(), "x".getBytes());
		// Set before the context is fetched, so the application started here works in the
		// temporary directory.
		System.setProperty("dna.work", work.getPath());
		ctx = AppUtil.getDefaultApp().getContext();
	}

	@Test
	public void saveThenRead() throws Exception {
		ctx.handle(new TraderInfoSaveTask("T1", "k=值"));
		File file = new File(work, "T1.ini");
		// The file is decoded as UTF-8, so the non-ASCII character also checks how the file was
		// encoded.
		assertEquals("k=值", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		TraderConfigInfo info = ctx.find(TraderConfigInfo.class, "T1");
		assertEquals("k=值", info.getContent());
		assertEquals(file.lastModified(), info.getLastModify());
	}

	@Test
	public void badNameOrMissingFile() {
		for (String name : new String[] { "a/b", "a\\b", "none" }) {
			TraderConfigInfo info = ctx.find(TraderConfigInfo.class, name);
			assertNull(name, info.getContent());
			assertEquals(name, 0, info.getLastModify());
			if (name.equals("none")) {
				continue;
			}
			try {
				ctx.handle(new TraderInfoSaveTask(name, "y"));
				// Reached only when the save did not throw IllegalArgumentException.
				fail(name);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
