/*
 * Tests the robot status store, robot and IDC calls, automatic reset and the periodic probes,
 * using folders in a temporary dna.work. Setup writes agent configs per address and port, and
 * reply files named after actions in each robot or IDC folder. Each test reads what was sent from
 * that folder's inbox.log through sent. The layout puts a robot on port 9901 in a folder named by
 * its address alone, and one on another port in address_port, as r1 and r2_9902 show.
 */
package com.priratec.xoms.deploy.core.internal.service;

import static org.junit.Assert.*;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.spi.application.AppUtil;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.xoms.deploy.core.entity.RobotStatusInfo;
import com.priratec.xoms.deploy.core.task.AutoResetRobotTask;
import com.priratec.xoms.deploy.core.task.ClearRobotStatusTask;
import com.priratec.xoms.deploy.core.task.InvokeIDCTask;
import com.priratec.xoms.deploy.core.task.InvokeRobotTask;
import com.priratec.xoms.deploy.core.task.UpdateRobotStatusTask;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class RobotStatusServiceTest {

	static File work;

	static Context ctx;

	static void put(String path, String text) throws Exception {
		File file = new File(work, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static String read(String path) throws Exception {
		File file = new File(work, path);
		// Gives "" for a missing file, so sent returns null when a folder has no inbox.
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	/** The data of the last message of that action in the folder's inbox.log. */
	static JSONObject sent(String folder, String action) throws Exception {
		JSONObject data = null;
		for (String line : read(folder + "/inbox.log").split("\n")) {
			// Matches the quoted action name anywhere in the line and keeps the last match, so the
			// latest message wins.
			if (line.contains("\"" + action + "\"")) {
				data = new JSONObject(line).getJSONObject("data");
			}
		}
		return data;
	}

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("robot").toFile();
		put("agents/r1/PS_9901.json", "{robot.account:acc1}");
		put("robots/r1/restartAccount.json", "{resultInfo:'AQID'}");
		put("agents/r2/PS_9902.json", "{robot.account:acc2,robot.trade:true}");
		// r2 is a trade robot on port 9902, and its restart reply is plain text that the test
		// expects back unchanged as the response.
		put("robots/r2_9902/restartAccount.json", "{resultInfo:'登录失败'}");
		put("agents/r3/PS_9901.json", "{robot.account:acc3}");
		put("robots/r1/act.json", "A1");
		put("robots/r2_9902/act.json", "A2");
		put("idc/d1/status.json", "{ok:1}");
		System.setProperty("dna.work", work.getPath());
		ctx = AppUtil.getDefaultApp().getContext();
	}

	@Test
	public void updateAndClearStatus() {
		ctx.handle(new UpdateRobotStatusTask("u1", "a", new byte[] { 7 }));
		RobotStatusInfo status = ctx.find(RobotStatusInfo.class, "u1");
		assertEquals("a", status.getLastReponse());
		assertArrayEquals(new byte[] { 7 }, status.getLastScreen());
		assertNotNull(status.getLastUpdateTime());
		// A second update replaces both fields, so a null screen clears the earlier one.
		ctx.handle(new UpdateRobotStatusTask("u1", "b", null));
		status = ctx.find(RobotStatusInfo.class, "u1");
		assertEquals("b", status.getLastReponse());
		assertNull(status.getLastScreen());
		SystemNodeInfo node = new SystemNodeInfo("PS", "u1", 9901, "", null);
		ctx.handle(new ClearRobotStatusTask(node));
		assertNull(ctx.find(RobotStatusInfo.class, "u1"));
		// Clearing an address that has no status must not throw.
		ctx.handle(new ClearRobotStatusTask(node));
	}

	@Test
	public void autoResetStoresTheOutcome() throws Exception {
		// a Base64 screen, a reply text, a robot that is not connected
		String[] address = { "r1", "r2", "r3" }, reply = { "重启成功", "登录失败", "r3 not connected" };
		int[] port = { 9901, 9902, 9901 };
		for (int i = 0; i < 3; i++) {
			ctx.handle(new AutoResetRobotTask(new SystemNodeInfo("PS", address[i], port[i], "", null)));
			RobotStatusInfo status = ctx.find(RobotStatusInfo.class, address[i]);
			assertEquals(reply[i], status.getLastReponse());
			// Only r1 yields screen bytes. r2 gets its reply text with no screen, and r3, with no
			// reply folder, gets a text naming its address and no screen.
			assertArrayEquals(i == 0 ? new byte[] { 1, 2, 3 } : null, status.getLastScreen());
			assertNotNull(status.getLastUpdateTime());
		}
		JSONObject data = sent("robots/r1", "restartAccount");
		assertEquals("acc1", data.get("accountName"));
		// Restart sends robotType query unless the config sets robot.trade, which the r2 check
		// covers.
		assertEquals("query", data.get("robotType"));
		assertEquals("trade", sent("robots/r2_9902", "restartAccount").get("robotType"));
	}

	@Test
	public void invokeRobotByClientId() throws Exception {
		InvokeRobotTask task = new InvokeRobotTask("r1", 9901, "query", "act", "n1", null);
		ctx.handle(task);
		assertEquals("A1", task.getResult());
		// The accountName and robotType in the parameters are expected to be replaced by the
		// task's name and type, while other keys such as k pass through.
		task = new InvokeRobotTask("r2", 9902, "trade", "act", "n2",
				new JSONObject("{accountName:x,robotType:x,k:1}"));
		ctx.handle(task);
		assertEquals("A2", task.getResult());
		JSONObject data = sent("robots/r2_9902", "act");
		assertEquals("n2", data.get("accountName"));
		assertEquals("trade", data.get("robotType"));
		assertEquals(1, data.get("k"));
	}

	@Test
	public void invokeIDC() throws Exception {
		InvokeIDCTask task = new InvokeIDCTask("d1", "status", null);
		ctx.handle(task);
		assertEquals("{ok:1}", task.getResult());
		// A null parameter object is expected to arrive as an empty data object.
		assertEquals(0, sent("idc/d1", "status").length());
	}

	@Test
	public void probesStartSoonAndGoOnAfterFailure() throws Exception {
		// no folder answers "test", so both testAll calls fail
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 s until both probes reach their inboxes and at least two jobs are
		// scheduled.
		while (sent("robots/r1", "test") == null || sent("idc/d1", "test") == null
				|| AppUtil.getDefaultApp().getScheduledCount() < 2) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// the next probes wait 110 s
		Thread.sleep(1500);
		for (String inbox : new String[] { "robots/r1", "idc/d1" }) {
			// Splitting on "test" gives n + 1 parts for n occurrences, so 2 means exactly one
			// probe per inbox during the extra 1.5 s.
			assertEquals(inbox, 2, read(inbox + "/inbox.log").split("\"test\"", -1).length);
		}
	}
}
