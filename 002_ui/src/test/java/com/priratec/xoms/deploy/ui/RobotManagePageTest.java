/*
 * Exercises the robot status tab of the admin console, which open reaches before each test through
 * navigation index 2 and the 状态管理 tab. data builds the work directory once: three servers, four PS
 * nodes, robot settings under agents/, packages, and one ini file. A file
 * robots/<id>/<action>.json gives a robot's answer to that action, and the requests sent appear in
 * robots/<id>/inbox.log. Here id is the address for h1:9901 and h2, and the address and port for
 * h1_9902. Helpers select a row by address and port, click tool or menu items, and read and press
 * the newest dialogs.
 */
package com.priratec.xoms.deploy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jiuqi.dna.core.spi.application.AppUtil;
import com.jiuqi.dna.ui.wt.widgets.Display;
import com.jiuqi.dna.ui.wt.widgets.List;
import com.jiuqi.dna.ui.wt.widgets.MenuItem;
import com.jiuqi.dna.ui.wt.widgets.MessageDialog;
import com.jiuqi.dna.ui.wt.widgets.Shell;
import com.jiuqi.dna.ui.wt.widgets.TabItem;
import com.jiuqi.dna.ui.wt.widgets.Table;
import com.jiuqi.dna.ui.wt.widgets.Text;
import com.jiuqi.dna.ui.wt.widgets.ToolItem;
import com.jiuqi.dna.ui.wt.widgets.Widget;
import com.priratec.deploy.core.entity.ServerInfo;
import com.priratec.deploy.ui.ConsoleEntry;
import com.priratec.xoms.deploy.core.task.UpdateRobotStatusTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Robot management (交易助理系统 → 状态管理): h1:9901 is a query robot, h1:9902 a trade robot, h2 has no
 * robot connected, h3 is unreachable.
 */
public class RobotManagePageTest {

	static File work;

	/**
	 * A short Base64 string used as a successful resultInfo, in contrast to the 40004-character
	 * answer in semiAutomaticRestart.
	 */
	static final String SMALL = java.util.Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 });

	/**
	 * Both fields are reset by open before each test and point into the newest console.
	 */
	Display display;

	Table table;

	@BeforeClass
	public static void data() throws Exception {
		work = Files.createTempDirectory("robots").toFile();
		// h1's IP becomes the title of the remote control window. h3 has state false and is shown
		// as unable to connect. The table lists the nodes as A助理 9901, A助理 9902, C助理, then 乙助理.
		write("deploy.json", "{servers:[{address:h1,name:S1,ip:'10.0.0.1',state:true,vncState:'关闭'},"
				+ "{address:h2,name:S2,state:true},{address:h3,name:S3,state:false}],nodes:["
				+ "{type:PS,address:h2,port:9901,name:'乙助理'},{type:PS,address:h1,port:9902,name:'A助理'},"
				+ "{type:PS,address:h1,port:9901,name:'A助理'},{type:PS,address:h3,port:9901,name:'C助理'}]}");
		// h1's robots use broker ab1, whose B_AB1 package and ab1.ini are written below. h2's
		// broker zz has neither.
		write("agents/h1/PS_9901.json", "{'robot.account':acc1,'robot.query':true,'robot.brokercode':ab1}");
		write("agents/h1/PS_9902.json", "{'robot.account':acc2,'robot.trade':true,'robot.brokercode':ab1}");
		write("agents/h2/PS_9901.json", "{'robot.account':acc3,'robot.query':true,'robot.brokercode':zz}");
		for (String name : new String[] { "packages/PS.zip", "packages/JETTY.zip", "packages/B_AB1.zip", "ab1.ini" }) {
			// Each file gets its own name as content.
			write(name, name);
		}
		new File(work, "robots/h1_9902").mkdirs();
		System.setProperty("dna.work", work.getPath());
	}

	static void write(String name, String text) throws Exception {
		File file = new File(work, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns an empty string when no request was logged, so contains checks fail instead of
	 * throwing.
	 */
	static String inbox(String id) throws Exception {
		File file = new File(work, "robots/" + id + "/inbox.log");
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Before
	public void open() throws Exception {
		ConsoleEntry.open("admin");
		display = Display.getCurrent();
		display.find(List.class, null).select(2);
		table = display.find(TabItem.class, "状态管理").find(Table.class, null);
	}

	void click(String text) {
		// Looks for a tool item first and falls back to a menu item with the same text, so both
		// toolbar and menu actions can be clicked by label.
		Widget item = display.find(ToolItem.class, text);
		if (item == null) {
			display.find(MenuItem.class, text).click();
		} else {
			((ToolItem) item).click();
		}
	}

	boolean enabled(String text) {
		return display.find(ToolItem.class, text).isEnabled();
	}

	/** Selects the row of that address and port, or returns -1. */
	int select(String address, int port) {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (table.getItem(i).getText(1).equals(address) && table.getItem(i).getText(2).equals("" + port)) {
				table.select(i);
				return i;
			}
		}
		return -1;
	}

	String cell(String address, int port, int column) {
		// Refreshes first so the cell reflects the last action. shown reads without refreshing.
		click("刷新");
		return shown(address, port, column);
	}

	String shown(String address, int port, int column) {
		return table.getItem(select(address, port)).getText(column);
	}

	String alert() {
		// Presses the dialog with code 64 before returning its text.
		MessageDialog dialog = display.find(MessageDialog.class, null);
		dialog.press(64);
		return dialog.getText();
	}

	String result() {
		Shell dialog = display.find(TextResultDialog.class, null);
		String text = dialog.find(Text.class, null).getText();
		dialog.press(64);
		return text;
	}

	void confirm(String action) {
		click(action);
		// For actions that raise a message dialog before running, presses it with code 256 to go
		// ahead.
		display.find(MessageDialog.class, null).press(256);
	}

	@Test
	public void listsSearchesAndRefreshes() throws Exception {
		String[] rows = new String[4];
		for (int i = 0; i < 4; i++) {
			rows[i] = table.getItem(i).getText() + table.getItem(i).getText(2) + table.getItem(i).getText(3);
		}
		assertEquals(Arrays.asList("A助理9901停止", "A助理9902停止", "C助理9901无法连接应用服务器", "乙助理9901停止"),
				Arrays.asList(rows));
		Text search = display.find(Text.class, "");
		for (String text : new String[] { "乙助", "yzl", "h2" }) {
			search.setText(text);
			search.enter();
			assertEquals(1, table.getItemCount());
			assertEquals("h2", table.getItem(0).getText(1));
		}
		search.setText("");
		search.enter();
		assertEquals(4, table.getItemCount());
		// After the first click and tick, h3's column 6 is still empty. After the second click and
		// tick, it shows 报告 from this update.
		AppUtil.getDefaultApp().getContext().handle(new UpdateRobotStatusTask("h3", "报告", null));
		ToolItem auto = display.find(ToolItem.class, "自动刷新");
		auto.click();
		display.tick();
		assertEquals("", shown("h3", 9901, 6));
		auto.click();
		display.tick();
		assertEquals("报告", shown("h3", 9901, 6));
	}

	@Test
	public void onlyBadStateHidesNodesStartedNormallyToday() throws Exception {
		select("h1", 9901);
		click("启动服务");
		// A 重启成功 update for a started node is what the 只查看非今日正常启动 filter counts as a normal start
		// today.
		AppUtil.getDefaultApp().getContext().handle(new UpdateRobotStatusTask("h1", "重启成功", new byte[1]));
		display.find(ToolItem.class, "只查看非今日正常启动").click();
		assertEquals("启动", cell("h1", 9901, 3));
		click("刷新");
		// The filter hides h1 only from 8:00 on, so the expectation depends on the hour. h2 stays
		// listed either way.
		boolean afterEight = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 8;
		assertEquals(afterEight, select("h1", 9901) == -1);
		assertTrue(select("h2", 9901) >= 0);
		// Turns the filter off and stops h1 again, so its service state is back to 停止.
		display.find(ToolItem.class, "只查看非今日正常启动").click();
		select("h1", 9901);
		click("停止服务");
	}

	@Test
	public void autoRestarts() throws Exception {
		// h1 and h1_9902 answer the restart; h2 has no answer and shows "h2 not connected".
		write("robots/h1/restartAccount.json", "{resultInfo:'" + SMALL + "'}");
		write("robots/h1_9902/restartAccount.json", "{resultInfo:'" + SMALL + "'}");
		confirm("自动重启所有助理");
		assertEquals("成功", cell("h1", 9901, 5));
		assertEquals("重启成功", cell("h1", 9901, 6));
		assertEquals("失败", cell("h2", 9901, 5));
		assertEquals("h2 not connected", cell("h2", 9901, 6));
		// The restart request carries h1:9901's account from agents/h1/PS_9901.json.
		assertTrue(inbox("h1").contains("\"accountName\":\"acc1\""));
		// A plain-text resultInfo in place of SMALL makes h1:9902's restart fail, with that text
		// in column 6.
		write("robots/h1_9902/restartAccount.json", "{resultInfo:'账户已锁定'}");
		select("h1", 9902);
		confirm("自动重启助理");
		assertEquals("失败", cell("h1", 9902, 5));
		assertEquals("账户已锁定", cell("h1", 9902, 6));
	}

	@Test
	public void semiAutomaticRestart() throws Exception {
		// With a 40004-character phase-1 answer, the restart opens an ImageViewDialog and succeeds
		// without a check-code dialog. A SMALL phase-1 answer leads to the CheckCodeInputDialog
		// instead.
		char[] big = new char[40004];
		Arrays.fill(big, 'A');
		write("robots/h1/restartAccountPhase1.json", "{resultInfo:'" + new String(big) + "'}");
		select("h1", 9901);
		confirm("半自动重启助理");
		assertNotNull(display.find(ImageViewDialog.class, null));
		assertEquals("成功", cell("h1", 9901, 5));
		assertEquals("重启成功", shown("h1", 9901, 6));

		write("robots/h1/restartAccountPhase1.json", "{resultInfo:'" + SMALL + "'}");
		write("robots/h1/restartAccountPhase2.json", "{resultInfo:'" + SMALL + "'}");
		confirm("半自动重启助理");
		CheckCodeInputDialog dialog = display.find(CheckCodeInputDialog.class, null);
		// Pressing 512 sends no phase-2 request.
		dialog.press(512);
		assertFalse(inbox("h1").contains("Phase2"));
		confirm("半自动重启助理");
		dialog = display.find(CheckCodeInputDialog.class, null);
		dialog.find(Text.class, null).setText("8x3k");
		dialog.press(256);
		// The typed code is sent in the phase-2 request, and the restart then succeeds.
		assertTrue(inbox("h1").contains("\"checkCode\":\"8x3k\""));
		assertEquals("重启成功", cell("h1", 9901, 6));
		write("robots/h1/restartAccountPhase2.json", "{resultInfo:'验证码错误'}");
		confirm("半自动重启助理");
		dialog = display.find(CheckCodeInputDialog.class, null);
		dialog.find(Text.class, null).setText("8x3k");
		dialog.press(256);
		// A phase-2 error answer raises an alert with its text and marks the restart failed.
		assertEquals("验证码错误", alert());
		assertEquals("失败", cell("h1", 9901, 5));
		assertEquals("验证码错误", shown("h1", 9901, 6));

		select("h2", 9901);
		confirm("半自动重启助理");
		// The unreachable h2 fails right away with an alert.
		assertEquals("h2 not connected", alert());
		assertEquals("h2 not connected", cell("h2", 9901, 6));
	}

	@Test
	public void startsAndStopsServices() throws Exception {
		select("h1", 9901);
		// 停止服务 stays disabled until the selected node is started.
		assertFalse(enabled("停止服务"));
		click("启动服务");
		assertEquals("启动", cell("h1", 9901, 3));
		// Starting copies the broker's ab1.ini into agents/h1.
		assertTrue(new File(work, "agents/h1/ab1.ini").exists());
		click("停止服务");
		assertEquals("停止", cell("h1", 9901, 3));
		select("h2", 9901);
		click("启动服务");
		// h2's broker zz has no ini file, so its start fails with this alert.
		assertEquals("启动服务失败，找不到指定的AutoIt控制参数文件", alert());
		// Starting all brings up h1:9902 but leaves h2 stopped.
		confirm("启动所有服务");
		assertEquals("启动", cell("h1", 9902, 3));
		assertEquals("停止", cell("h2", 9901, 3));
		confirm("停止所有服务");
		assertEquals("停止", cell("h1", 9901, 3));
	}

	@Test
	public void remoteControl() throws Exception {
		ServerInfo server = AppUtil.getDefaultApp().getContext().find(ServerInfo.class, "h1");
		server.setVncState("关闭");
		select("h1", 9901);
		// While VNC is 关闭, both remote control and closing the control service are disabled.
		assertFalse(enabled("远程控制"));
		assertFalse(enabled("关闭控制服务"));
		click("启动控制服务");
		assertEquals("开启", server.getVncState());
		assertTrue(enabled("关闭控制服务"));
		click("远程控制");
		// The remote window is titled with h1's IP from deploy.json.
		assertNotNull(display.find(Shell.class, "10.0.0.1"));
		click("关闭控制服务");
		assertEquals("关闭", server.getVncState());
		assertTrue(enabled("启动控制服务"));
	}

	@Test
	public void screenShots() throws Exception {
		write("robots/h1/snapScreen.json", "{resultInfo:'" + SMALL + "'}");
		// Disabled until a row is selected.
		assertFalse(enabled("屏幕抓图"));
		select("h1", 9901);
		click("屏幕抓图");
		display.find(ImageViewDialog.class, null).press(64);
		// A status update with one byte of picture data lets a double click on the table open the
		// viewer.
		AppUtil.getDefaultApp().getContext().handle(new UpdateRobotStatusTask("h1", "报告", new byte[] { 7 }));
		table.doubleClick();
		assertNotNull(display.find(ImageViewDialog.class, null));
	}

	@Test
	public void queriesAndOrderTests() throws Exception {
		write("robots/h1/getBuyInfo.json", "{resultCode:0,resultInfo:{availableValue:'1.5'}}");
		write("robots/h1/getTodayDeal.json", "[1]");
		write("robots/h1_9902/order.json", "{resultInfo:'ok'}");
		write("robots/h1_9902/cancelOrder.json", "{resultInfo:'ok'}");
		select("h1", 9901);
		click("查询可用");
		// The getBuyInfo answer is shown re-indented in a TextResultDialog.
		assertTrue(result().contains("\n    \"resultInfo\": {\"availableValue\": \"1.5\"}"));
		click("查询成交");
		assertEquals("[1]", result());
		click("委托测试");
		// The query robot at 9901 refuses order and cancel tests, and the trade robot at 9902
		// refuses 查询可用.
		assertEquals("查询代理不支持委托测试", alert());
		click("撤单测试");
		assertEquals("查询代理不支持撤单测试", alert());

		select("h1", 9902);
		click("查询可用");
		assertEquals("下单代理不支持查询可用", alert());
		click("委托测试");
		OrderTestDialog dialog = display.find(OrderTestDialog.class, null);
		// Only the first child's Text is filled. The cancel test types nothing, so its orderId is
		// sent empty.
		dialog.getChildren().get(0).find(Text.class, null).setText("600000");
		dialog.press(256);
		assertTrue(result().contains("\"resultInfo\": \"ok\""));
		assertTrue(inbox("h1_9902").contains("\"action\":\"order\""));
		assertTrue(inbox("h1_9902").contains("\"stockCode\":\"600000\""));
		click("撤单测试");
		display.find(OrderTestDialog.class, null).press(256);
		assertTrue(inbox("h1_9902").contains("\"action\":\"cancelOrder\""));
		assertTrue(inbox("h1_9902").contains("\"orderId\":\"\""));
	}

	@Test
	public void closesRobots() throws Exception {
		write("robots/h1/closeAccount.json", "{resultInfo:'closed'}");
		select("h1", 9901);
		click("关闭助理");
		// The close answer is shown in the alert as written in the file.
		assertEquals("{resultInfo:'closed'}", alert());
		confirm("关闭所有助理");
		// Closing all robots reaches h1:9902 too.
		assertTrue(inbox("h1_9902").contains("\"action\":\"closeAccount\""));
	}

	@Test
	public void checksAvailability() throws Exception {
		write("robots/h1/getBuyInfo.json", "{resultInfo:{availableValue:'1.5',marketValue:'2.5'}}");
		click("检查可用(don't touch)");
		click("刷新");
		// h1 answers getBuyInfo and gets 是 with available and market values in columns 10 and 11.
		// The unreachable h2 gets 否, empty values and an image in column 7. h3 stays empty.
		assertEquals("是", cell("h1", 9901, 7));
		assertEquals("1.5", cell("h1", 9901, 10));
		assertEquals("2.5", cell("h1", 9901, 11));
		assertEquals("否", cell("h2", 9901, 7));
		assertEquals("", shown("h2", 9901, 10));
		assertEquals("", shown("h2", 9901, 11));
		assertNotNull(table.getItem(select("h2", 9901)).getImage(7));
		assertNull(table.getItem(select("h1", 9901)).getImage(7));
		assertEquals("", cell("h3", 9901, 7));
	}
}
