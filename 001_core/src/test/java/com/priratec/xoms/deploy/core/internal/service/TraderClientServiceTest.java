/*
 * Tests the trader client check against a deploy.json with four nodes. Only t1, a running PS node
 * with a query robot, gets a record, and it holds the values from its getBuyInfo reply. A second
 * check after deleting that reply marks t1 as not alive with a later check time. The last success
 * time and both values stay as they were.
 */
package com.priratec.xoms.deploy.core.internal.service;

import static org.junit.Assert.*;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.spi.application.AppUtil;
import com.priratec.xoms.deploy.core.entity.TraderClientInfo;
import com.priratec.xoms.deploy.core.task.AutoCheckTraderClientStateTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class TraderClientServiceTest {

	static File work;

	static Context ctx;

	static void put(String path, String text) throws Exception {
		File file = new File(work, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("trader").toFile();
		// t2 is a trade robot, t3 unreachable, t4 not a PS node
		put("deploy.json", "{servers:[{address:t1,state:true},{address:t2,state:true},{address:t3,state:false},"
				+ "{address:t4,state:true}],nodes:[{type:PS,address:t1,port:9901},{type:PS,address:t2,port:9901},"
				+ "{type:PS,address:t3,port:9901},{type:MS,address:t4,port:9901}]}");
		// The test expects account a1 in the message t1's robot receives.
		put("agents/t1/PS_9901.json", "{robot.account:a1}");
		put("agents/t2/PS_9901.json", "{robot.account:a2,robot.trade:true}");
		put("robots/t1/getBuyInfo.json", "{resultInfo:{availableValue:'1.5',marketValue:'200'}}");
		System.setProperty("dna.work", work.getPath());
		ctx = AppUtil.getDefaultApp().getContext();
	}

	@Test
	public void checkReachableQueryRobots() throws Exception {
		ctx.handle(new AutoCheckTraderClientStateTask());
		TraderClientInfo info = ctx.find(TraderClientInfo.class, "t1");
		assertTrue(info.isAlive());
		long success = info.getCheckTime();
		// A good check sets both times to the same value.
		assertEquals(success, (long) info.getLastSuccessTime());
		assertEquals("1.5", info.getAvailableValue());
		assertEquals("200", info.getMarketValue());
		String inbox = new String(Files.readAllBytes(new File(work, "robots/t1/inbox.log").toPath()), "UTF-8");
		assertTrue(inbox, inbox.contains("getBuyInfo") && inbox.contains("\"a1\""));
		for (String address : new String[] { "t2", "t3", "t4" }) {
			// t2 is skipped as a trade robot, t3's server state is false and t4 is an MS node, so
			// none of them gets a record.
			assertNull(address, ctx.find(TraderClientInfo.class, address));
		}
		new File(work, "robots/t1/getBuyInfo.json").delete();
		// Keeps the second check time strictly later than the first.
		Thread.sleep(10);
		ctx.handle(new AutoCheckTraderClientStateTask());
		info = ctx.find(TraderClientInfo.class, "t1");
		assertFalse(info.isAlive());
		assertTrue(info.getCheckTime() > success);
		assertEquals(success, (long) info.getLastSuccessTime());
		assertEquals("1.5", info.getAvailableValue());
		assertEquals("200", info.getMarketValue());
	}
}
