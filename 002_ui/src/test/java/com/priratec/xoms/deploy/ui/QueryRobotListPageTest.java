/*
 * Checks the server list that ConsoleEntry.open gives to users other than admin. It covers which
 * servers each user name sees; the state, colour, IP and MAC columns; the search box; and the
 * remote control button. data writes one deploy.json of ten servers and a single PS node, then
 * points dna.work at it, and rows opens a new console per call. The last test also changes server
 * a's VNC state in the application context and the default time zone, restoring both in finally so
 * other tests see the originals.
 */
package com.priratec.xoms.deploy.ui;

import static org.junit.Assert.*;

import com.jiuqi.dna.core.spi.application.AppUtil;
import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.jiuqi.dna.ui.wt.widgets.*;
import com.priratec.deploy.core.entity.ServerInfo;
import com.priratec.deploy.ui.ConsoleEntry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/** The query robot list of the users other than admin. */
public class QueryRobotListPageTest {

	@BeforeClass
	public static void data() throws Exception {
		File work = Files.createTempDirectory("query").toFile();
		// For user u, only the 401, 501 and A01 to E05 names appear, sorted as strings so that
		// digits come before letters. The main server, the dash-prefixed one and J10 never appear
		// for u.
		Files.write(new File(work, "deploy.json").toPath(), ("{servers:["
				+ "{address:a,name:'A01 中信建投5386QT',ip:ipa,mac:ma,state:true,vncState:'关闭'},"
				+ "{address:b,name:'B02 新时代4429Q',ip:ipb,mac:mb,state:false,vncState:'开启'},"
				+ "{address:c,name:'C03 华泰6555QT',ip:ipc,mac:mc},{address:d,name:'D04 新时代4488QT'},"
				+ "{address:e,name:'E05 测试1234QT'},{address:f,name:'401 国金5377QT'},{address:g,name:'501 长江0576QT'},"
				+ "{address:h,name:'主服务器'},{address:i,name:'-I09 国泰1943QT'},{address:j,name:'J10 华泰2966QTX'}],"
				+ "nodes:[{type:PS,address:a,port:9901,name:'A助理'}]}")
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty("dna.work", work.getPath());
	}

	/**
	 * Opens a new console for that user and returns its first table.
	 */
	static Table rows(String user) throws Exception {
		return ConsoleEntry.open(user).find(Table.class, null);
	}

	static String names(Table table) {
		String s = "";
		for (TableItem item : table.getItems()) {
			s += item.getText() + ",";
		}
		return s;
	}

	@Test
	public void listsQueryServersWithStatesSearchAndRemoteControl() throws Exception {
		Table table = rows("u");
		Display display = Display.getCurrent();
		assertEquals("401 国金5377QT,501 长江0576QT,A01 中信建投5386QT,B02 新时代4429Q,C03 华泰6555QT,D04 新时代4488QT,"
				+ "E05 测试1234QT,", names(table));
		String states = "";
		// Rows 2 to 4 are A01, B02 and C03. Their state values true, false and missing give 连接成功
		// in blue, 连接失败 in red, and 尝试连接... in black.
		for (int i = 2; i < 5; i++) {
			TableItem item = table.getItem(i);
			states += item.getText(1) + item.getForeground() + item.getText(2) + item.getText(3) + ",";
		}
		assertEquals("连接成功blueipama,连接失败redipbmb,尝试连接...blackipcmc,", states);
		Text search = display.find(Text.class, null);
		// The letter string zxjt selects the A01 row, the digits 4429 select B02, and an empty
		// search brings back all seven rows.
		search.setText("zxjt");
		assertEquals("A01 中信建投5386QT,", names(table));
		search.setText("4429");
		assertEquals("B02 新时代4429Q,", names(table));
		search.setText("");
		assertEquals(7, table.getItemCount());
		ToolItem remote = display.find(ToolItem.class, "远程控制");
		// With nothing selected, clicking opens no window.
		remote.click();
		assertEquals(1, display.getWindows().size());
		table.select(2);
		// A01's VNC state is 关闭, so remote control stays disabled for it. B02's is 开启, and its
		// window is titled with its IP.
		assertFalse(remote.isEnabled());
		table.select(3);
		display.tick();
		assertEquals("B02 新时代4429Q", table.getSelection()[0].getText());
		remote.click();
		assertNotNull(display.find(StyledWindow.class, "ipb"));
	}

	@Test
	public void eachUserSeesOnlyItsServers() throws Exception {
		// super sees six servers numbered from 1, without E05. guest misses B02 and D04. w and c
		// each see one server.
		assertEquals("1 国金5377QT,2 长江0576QT,3 中信建投5386QT,4 新时代4429Q,5 华泰6555QT,6 新时代4488QT,",
				names(rows("super")));
		assertEquals("401 国金5377QT,501 长江0576QT,A01 中信建投5386QT,C03 华泰6555QT,E05 测试1234QT,",
				names(rows("guest")));
		assertEquals("401 国金5377QT,", names(rows("w")));
		assertEquals("501 长江0576QT,", names(rows("c")));
		assertEquals("A01 中信建投5386QT,B02 新时代4429Q,C03 华泰6555QT,D04 新时代4488QT,E05 测试1234QT,",
				names(rows("lt")));
	}

	/** Makes the local time of day hour:minute through the default time zone. */
	static void clock(int hour, int minute) {
		// The offset is the target time of day minus the current UTC time of day, kept in one day
		// and shifted into ±12 h. For example, at 02:00 UTC with a target of 10:30: (37,800,000 −
		// 7,200,000 + 86,400,000) % 86,400,000 = 30,600,000, so the zone is +8:30.
		long day = 86400000L, offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
	}

	@Test
	public void remoteControlIsRefusedWhileARobotRunsInTradingTime() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Opening VNC on server a, which hosts the PS node, makes remote control possible. finally
		// restores 关闭 for the other tests.
		AppUtil.getDefaultApp().getContext().find(ServerInfo.class, "a").setVncState("开启");
		try {
			Table table = rows("u");
			Display display = Display.getCurrent();
			table.select(2);
			// At 10:30 the request is refused with a message, and no window opens. At 12:30 the
			// same click opens the window titled ipa.
			clock(10, 30);
			display.find(ToolItem.class, "远程控制").click();
			assertEquals("交易时段内助理正在运行，不能远程控制", display.find(MessageDialog.class, null).getText());
			assertNull(display.find(StyledWindow.class, "ipa"));
			clock(12, 30);
			display.find(ToolItem.class, "远程控制").click();
			assertNotNull(display.find(StyledWindow.class, "ipa"));
		} finally {
			TimeZone.setDefault(zone);
			AppUtil.getDefaultApp().getContext().find(ServerInfo.class, "a").setVncState("关闭");
		}
	}
}
