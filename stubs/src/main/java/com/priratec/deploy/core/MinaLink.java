// Stand-in of the deploy console's links to the programs on other machines: a folder a program under
// <DNA work>/<kind>/<id>/. A message is appended to its inbox.log and answered by <action>.json there.
package com.priratec.deploy.core;

import com.jiuqi.dna.core.spi.application.AppUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.json.JSONObject;

public class MinaLink {

	private final String kind;

	MinaLink(String kind) {
		this.kind = kind;
	}

	public synchronized String sendMessage(String id, String action, JSONObject data) throws IOException {
		File folder = new File(new File(AppUtil.getDefaultApp().getDNAWork(), kind), id);
		if (!folder.isDirectory()) {
			throw new IOException(id + " not connected");
		}
		String line = new JSONObject().put("action", action).put("data", data).toString() + "\n";
		Files.write(new File(folder, "inbox.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		File answer = new File(folder, action + ".json");
		if (!answer.isFile()) {
			throw new IOException(id + " gave no answer to " + action);
		}
		return new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8);
	}

	/** Sends "test" to every connected program; the first failure is thrown after all were tried. */
	public void testAll() throws IOException {
		File[] folders = new File(AppUtil.getDefaultApp().getDNAWork(), kind).listFiles();
		IOException failure = null;
		for (File folder : folders != null ? folders : new File[0]) {
			try {
				if (folder.isDirectory()) {
					sendMessage(folder.getName(), "test", new JSONObject());
				}
			} catch (IOException e) {
				failure = failure != null ? failure : e;
			}
		}
		if (failure != null) {
			throw failure;
		}
	}
}
