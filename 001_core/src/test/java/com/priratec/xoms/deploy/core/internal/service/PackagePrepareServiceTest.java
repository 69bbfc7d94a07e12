/*
 * Tests which packages starting a node uploads to its agent. Setup writes deploy.json with a PS
 * node p1 plus the OK and BAD nodes, one zip per package key whose content is the key itself, ini
 * files and agent configs. Each test starts a node and reads its package name as a JSON map from
 * package key to MD5. It then compares the agent's KEY_md5.zip with the expected content. The BAD
 * cases hide one package and expect an IllegalStateException with the listed message.
 */
package com.priratec.xoms.deploy.core.internal.service;

import static org.junit.Assert.*;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.spi.application.AppUtil;
import com.jiuqi.dna.core.type.GUID;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.core.task.StartSystemNodeTask;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class PackagePrepareServiceTest {

	/** address, type, the packages it starts with besides its own */
	static final String[][] OK = { { "m1", "MS", "BASE" }, { "b1", "BS", "BASE" }, { "u1", "US", "BASE" },
			{ "i1", "IS", "JETTY" }, { "c1", "CP" } };

	/** address, type, package hidden during the start, message */
	static final String[][] BAD = { { "f1", "MP", null, "找不到可用的程序包" },
			{ "f2", "MS", "BASE", "找不到可用的管理系统基础程序包" }, { "f3", "PS", "JETTY", "找不到可用的交易代理基础程序包" },
			{ "f4", "IS", "JETTY", "找不到可用的交易代理基础程序包" }, { "f5", "PS", null, "找不到指定的AutoIt控制参数文件" },
			{ "f6", "PS", null, "找不到可用的交易客户端程序包" } };

	static File work;

	static Context ctx;

	static void put(String path, String text) throws Exception {
		File file = new File(work, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static String read(String path) throws Exception {
		File file = new File(work, path);
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
	}

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("pkg").toFile();
		// The node list is relaxed JSON without quotes; p1 comes first and has no row in OK or
		// BAD.
		String nodes = "{type:PS,address:p1,port:1}";
		for (String[] c : OK) {
			nodes += ",{type:" + c[1] + ",address:" + c[0] + ",port:1}";
		}
		for (String[] c : BAD) {
			nodes += ",{type:" + c[1] + ",address:" + c[0] + ",port:1}";
		}
		put("deploy.json", "{nodes:[" + nodes + "]}");
		// a package's content is its key
		for (String key : "PS MS BS US IS CP BASE JETTY B_AB1".split(" ")) {
			put("packages/" + key + ".zip", key);
		}
		put("ab1.ini", "ini");
		put("cd.ini", "ini");
		// p1's broker code ab1 leads to B_AB1.zip and ab1.ini. f5's code zz has no ini file, and
		// f6's code cd has an ini file but no B_CD package.
		put("agents/p1/PS_1.json", "{robot.brokercode:ab1}");
		put("agents/f5/PS_1.json", "{robot.brokercode:zz}");
		put("agents/f6/PS_1.json", "{robot.brokercode:cd}");
		// The agent already holds a JETTY copy with other content, and the first test expects that
		// copy to be kept rather than replaced.
		put("agents/p1/JETTY_" + GUID.MD5Of("JETTY") + ".zip", "marker");
		System.setProperty("dna.work", work.getPath());
		ctx = AppUtil.getDefaultApp().getContext();
	}

	static JSONObject startNode(String address, String type) {
		ctx.handle(new StartSystemNodeTask(type, address, 1, false));
		for (SystemNodeInfo node : ctx.getList(SystemNodeInfo.class)) {
			if (node.getAddress().equals(address)) {
				assertNotNull(node.getProcessId());
				// The started node's package name holds a JSON object mapping package key to MD5.
				return new JSONObject(node.getPackageName());
			}
		}
		return null;
	}

	/** Checks the MD5 the node started with and gives what the agent holds as KEY_md5.zip. */
	static String uploaded(String address, String key, JSONObject packages) throws Exception {
		// Because each package's content is its key, the expected MD5 is computed from the key
		// text.
		String md5 = GUID.MD5Of(key).toString();
		assertEquals(md5, packages.get(key));
		return read("agents/" + address + "/" + key + "_" + md5 + ".zip");
	}

	@Test
	public void startPSUploadsWhatTheAgentLacks() throws Exception {
		JSONObject packages = startNode("p1", "PS");
		// The three entries are PS, JETTY and the broker package B_AB1.
		assertEquals(3, packages.length());
		assertEquals("PS", uploaded("p1", "PS", packages));
		assertEquals("marker", uploaded("p1", "JETTY", packages));
		assertEquals("B_AB1", uploaded("p1", "B_AB1", packages));
		assertEquals("ini", read("agents/p1/ab1.ini"));
	}

	@Test
	public void eachTypeTakesItsPackages() throws Exception {
		for (String[] c : OK) {
			JSONObject packages = startNode(c[0], c[1]);
			// Expects c.length - 1 keys. For example, {m1, MS, BASE} expects MS and BASE, and {c1,
			// CP} expects only CP.
			assertEquals(c[0], c.length - 1, packages.length());
			for (int i = 1; i < c.length; i++) {
				assertEquals(c[i], uploaded(c[0], c[i], packages));
			}
		}
	}

	@Test
	public void missingPackageOrIniFailsTheStart() {
		for (String[] c : BAD) {
			// A null c[2] names packages/null.zip, which does not exist, so nothing is hidden and
			// the failure must come from the node's own config.
			File file = new File(work, "packages/" + c[2] + ".zip"), hidden = new File(work, "hidden");
			file.renameTo(hidden);
			try {
				startNode(c[0], c[1]);
				fail(c[0]);
			} catch (IllegalStateException e) {
				assertEquals(c[3], e.getMessage());
			} finally {
				// Restores the package even when the start throws, so later cases and tests see it
				// again.
				hidden.renameTo(file);
			}
		}
	}
}
