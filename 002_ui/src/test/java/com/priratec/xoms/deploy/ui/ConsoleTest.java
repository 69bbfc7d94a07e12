/*
 * Drives the admin and guest consoles through ConsoleEntry.open and the widget tree, then checks
 * page contents, files saved under the temporary work directory, and dialog texts. data builds
 * that directory once for the class and points dna.work at it, so all tests share one deploy.json,
 * trader list and package set. Any file a test saves, such as a node form under agents/, stays
 * visible to later tests. The helpers work in a chain: nav opens a new admin console and picks a
 * navigation item, nodes and config reach a node table and open a form, and top, at, values and
 * shown read the newest window.
 */
package com.priratec.xoms.deploy.ui;

import static org.junit.Assert.*;

import com.jiuqi.dna.core.type.GUID;
import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.jiuqi.dna.ui.wt.widgets.*;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.ui.ConsoleEntry;
import com.priratec.deploy.ui.PackageManagePage;
import com.priratec.deploy.ui.SystemNodeManagePage;
import com.priratec.xoms.deploy.ui.subsystem.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Admin's console: navigation, base configuration, the subsystems' node forms and their start and
 * stop, IDC status, the result dialog. Node s1 is reachable and answers getStatus, s2 is not; PS nodes
 * are p1:9901 and p1:9902.
 */
public class ConsoleTest {

	/**
	 * Shared by all tests of the class: data creates it once and hands it to the console through
	 * the dna.work property.
	 */
	static File work;

	/**
	 * Runs once per class, so system properties and files written here hold for every test,
	 * including files that tests save over them.
	 */
	@BeforeClass
	public static void data() throws Exception {
		work = Files.createTempDirectory("console").toFile();
		// Index 1 is the trader the base-page and PS tests use. Its id ht names the ht.ini file,
		// and its exe becomes robot.apppath in the saved PS form.
		write("TraderInfo.xml", "<T><Trader id='zx' name='中信建投' exe='c:\\zx.exe'/>"
				+ "<Trader id='ht' name='华泰证券' exe='c:\\ht.exe'/></T>");
		// Relaxed JSON with unquoted keys and values. The PS nodes are written 9902 first and the
		// IS nodes s2 first, yet the tests expect row 0 to be p1:9901 and IDC1 on s1.
		write("deploy.json", "{servers:[{address:s1,name:S1,state:true}],nodes:[{type:MS,address:s1,port:1,name:MS1},"
				+ "{type:BS,address:s1,port:1,name:BS1},{type:US,address:s1,port:1,name:US1},"
				+ "{type:CP,address:s1,port:1,name:CP1},{type:MP,address:s1,port:1,name:MP1},"
				+ "{type:PS,address:p1,port:9902,name:PS1},{type:PS,address:p1,port:9901,name:PS1},"
				+ "{type:IS,address:s2,port:9806,name:IDC2},{type:IS,address:s1,port:9806,name:IDC1}]}");
		// The IDC status query of s1 later shows this content pretty-printed. s2 gets no such file
		// and shows an error instead.
		write("idc/s1/getStatus.json", "{\"s\":\"ok\"}");
		// Only MS and BASE packages exist. Starting the MS node copies both into agents/s1, while
		// starting the CP node finds no package.
		write("packages/MS.zip", "MS");
		write("packages/BASE.zip", "BASE");
		// Both values reappear as -D arguments in the command lines that the PS and IS forms show.
		System.setProperty("consoleServer", "cs");
		System.setProperty("rmServer", "rm");
		System.setProperty("dna.work", work.getPath());
	}

	/**
	 * Creates parent directories first, so nested names such as idc/s1/getStatus.json can be
	 * written. An existing file is overwritten.
	 */
	static void write(String name, String text) throws Exception {
		File file = new File(work, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Throws when the file is missing, so an assertion on read also proves that the file was
	 * written.
	 */
	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(work, name).toPath()), StandardCharsets.UTF_8);
	}

	/** Admin's console showing navigation item i; returns the composite of the page. */
	static Composite nav(int i) throws Exception {
		// Opens a new window on every call, and top and at then read from whichever window is
		// newest.
		StyledWindow window = ConsoleEntry.open("admin");
		// Index i matches the pages array in everyNavigationItemAndTabShowsItsPage, for example 2
		// for PS and 5 for IS.
		window.find(List.class, null).select(i);
		return window.find(SashForm.class, null).getSecondComposite();
	}

	/**
	 * Returns null for index 0, whose page has no node table.
	 */
	static SystemNodeManagePage nodes(int i) throws Exception {
		return nav(i).find(SystemNodeManagePage.class, null);
	}

	/** Selects row r and clicks 配置. */
	static void config(SystemNodeManagePage page, int r) {
		// The form opens as a new window, and top then returns it.
		page.find(Table.class, null).select(r);
		page.find(ToolItem.class, "配置").click();
	}

	static StyledWindow top() {
		// Takes the last window of the current display as the newest one. The cast fails if that
		// window is not a StyledWindow.
		java.util.List<Shell> windows = Display.getCurrent().getWindows();
		return (StyledWindow) windows.get(windows.size() - 1);
	}

	/** The widget after this label in the newest window. */
	static Widget at(String label) {
		// Scans the content area in child order and returns the sibling after the matching label.
		// Each field must therefore directly follow its label; a missing label runs past the end
		// of the list.
		java.util.List<Widget> c = top().getContentArea().getChildren();
		int i = 0;
		while (!label.equals(c.get(i).getText())) {
			i++;
		}
		return c.get(i + 1);
	}

	/** The values of the newest form up to its command line; fill first sets each to 7, x or flips it. */
	static String values(boolean fill) {
		// Builds a comma-terminated string; for example, spinners holding 1000, 2000 and 300 give
		// "1000,2000,300,".
		String s = "";
		for (Widget c : top().getContentArea().getChildren()) {
			// The scan stops at the command-line label, so that field and everything after it is
			// never read or filled.
			if ("启动参数：".equals(c.getText())) {
				break;
			}
			// Labels and other widget kinds add nothing to the string; only Spinner, Text and
			// Button contribute.
			if (c instanceof Spinner) {
				if (fill) {
					((Spinner) c).setSelection(7);
				}
				s += ((Spinner) c).getSelection() + ",";
			} else if (c instanceof Text) {
				if (fill) {
					c.setText("x");
				}
				s += c.getText() + ",";
			} else if (c instanceof Button) {
				// Clicking flips the selection once; the BS case shows false becoming true.
				if (fill) {
					((Button) c).click();
				}
				s += ((Button) c).getSelection() + ",";
			}
		}
		return s;
	}

	/**
	 * Reads the dialog's first Text, which holds the displayed result.
	 */
	static String shown(Shell dialog) {
		return dialog.find(Text.class, null).getText();
	}

	@Test
	public void adminGetsTheNavigationAndBasePageOthersTheRobotList() throws Exception {
		StyledWindow window = ConsoleEntry.open("admin");
		assertEquals("数据托管中心", window.getTitle());
		String items = "";
		for (ListItem item : window.find(List.class, null).getItems()) {
			items += item.getText() + ",";
		}
		assertEquals("基础配置,主风控系统,交易助理系统,代理商系统,更新站点,IDC节点,资源管理,资源管理2,", items);
		assertNotNull(window.find(TraderConfigPage.class, null));
		// A user other than admin gets a window with the same title but no navigation List.
		window = ConsoleEntry.open("guest");
		assertEquals("数据托管中心", window.getTitle());
		assertNotNull(window.find(QueryRobotListPage.class, null));
		assertNull(window.find(List.class, null));
	}

	@Test
	public void everyNavigationItemAndTabShowsItsPage() throws Exception {
		Class<?>[] pages = { TraderConfigPage.class, MSManagePage.class, PSManagePage.class, BSManagePage.class,
				USManagePage.class, ISManagePage.class, CPManagePage.class, MPManagePage.class };
		StyledWindow window = ConsoleEntry.open("admin");
		// Uses one window for all eight items, so each selection must replace the page. Only index
		// 0 lacks a node table, only 2 adds the robot page, and only 5 adds the IDC page.
		for (int i = 0; i < pages.length; i++) {
			window.find(List.class, null).select(i);
			Composite page = window.find(SashForm.class, null).getSecondComposite();
			assertNotNull(page.find(pages[i], null));
			assertNotNull(page.find(PackageManagePage.class, null));
			assertEquals(i > 0, page.find(SystemNodeManagePage.class, null) != null);
			assertEquals(i == 2, page.find(RobotManagePage.class, null) != null);
			assertEquals(i == 5, page.find(IDCManagePage.class, null) != null);
			// The display dump is the failure message, printed only if a message dialog appears
			// while switching.
			assertNull(Display.getCurrent().dump(), Display.getCurrent().find(MessageDialog.class, null));
		}
	}

	@Test
	public void baseConfigurationSavesAndShowsATradersParameters() throws Exception {
		Composite page = nav(0);
		List traders = page.find(List.class, null);
		ToolItem edit = page.find(ToolItem.class, "编辑");
		ToolItem save = page.find(ToolItem.class, "保存");
		edit.click();
		// Nothing has been saved yet, so the info label reports no content. The package label
		// reports B_HT missing, since only the MS and BASE zips exist.
		traders.select(1);
		Label info = page.find(Label.class, null);
		assertEquals("华泰证券：没有内容", info.getText());
		assertEquals("程序包 B_HT：没有", page.find(PackageManagePage.class, null).find(Label.class, null).getText());
		// Saving with nothing typed writes no ht.ini.
		save.click();
		assertFalse(new File(work, "ht.ini").exists());
		edit.click();
		Text text = page.find(Text.class, null);
		text.setText("a=1");
		save.click();
		assertEquals("a=1", read("ht.ini"));
		// After a successful save, 保存 stays disabled until the next edit.
		assertFalse(save.isEnabled());
		// Switching to trader 0 clears the text, and switching back reloads a=1 from ht.ini.
		traders.select(0);
		assertEquals("", text.getText());
		traders.select(1);
		assertEquals("a=1", text.getText());
		// The time comes from ht.ini's own modification date, not the clock, so the check holds
		// however long the save took.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new File(work, "ht.ini").lastModified()));
		assertEquals("华泰证券：最后保存于" + time + "，3872c9ae3f427af0be0ead09d07ae2cf", info.getText());
	}

	@Test
	public void nodeFormsLoadDefaultsAndSavedValues() throws Exception {
		// Each case gives the navigation index, the node type, the form values before filling, and
		// the values after filling. CP and MP have no fields ahead of the command line, so both
		// strings are empty.
		String[][] cases = { { "1", "MS", "1000,2000,300,,,,100,", "7,7,7,x,x,x,7," },
				{ "3", "BS", "1000,2000,300,false,,,,100,", "7,7,7,true,x,x,x,7," }, { "4", "US", "500,1000,5,", "7,7,7," },
				{ "6", "CP", "", "" }, { "7", "MP", "", "" } };
		for (String[] t : cases) {
			SystemNodeManagePage page = nodes(Integer.parseInt(t[0]));
			Table table = page.find(Table.class, null);
			// Joins the row count and the first row's text, for example 1 and MS1 into "1MS1".
			// Each type page lists exactly its one node.
			assertEquals("1" + t[1] + "1", table.getItemCount() + table.getItem(0).getText());
			config(page, 0);
			assertEquals(t[1], t[2], values(false));
			assertEquals(t[1], t[3], values(true));
			// Saving writes agents/s1/<type>_1.json, named by address, type and port 1.
			top().find(Button.class, "保存").click();
			assertTrue(new File(work, "agents/s1/" + t[1] + "_1.json").isFile());
			// Reopening the form must show the filled values loaded back from that file.
			config(page, 0);
			assertEquals(t[1], t[3], values(false));
		}
	}

	@Test
	public void nodeTableStartsAndStopsTheSelectedNode() throws Exception {
		SystemNodeManagePage page = nodes(1);
		Table table = page.find(Table.class, null);
		SystemNodeInfo ms = (SystemNodeInfo) table.getItem(0).getData();
		// Without a selected row, 启动 starts nothing.
		page.find(ToolItem.class, "启动").click();
		assertNull(ms.getProcessId());
		table.select(0);
		page.find(ToolItem.class, "启动").click();
		assertNotNull(ms.getProcessId());
		// Starting copies each package into agents/s1 under its key joined with GUID.MD5Of of that
		// key.
		for (String key : new String[] { "MS", "BASE" }) {
			assertEquals(key, read("agents/s1/" + key + "_" + GUID.MD5Of(key) + ".zip"));
		}
		page.find(ToolItem.class, "停止").click();
		assertNull(ms.getProcessId());
		// Index 6 is the CP page, and no CP package exists, so starting fails with a message
		// dialog.
		page = nodes(6);
		page.find(Table.class, null).select(0);
		page.find(ToolItem.class, "启动").click();
		assertEquals("找不到可用的程序包", Display.getCurrent().find(MessageDialog.class, null).getText());
	}

	@Test
	public void psFormMapsBrokerAndWorkModeAndGivesItsCommandLine() throws Exception {
		SystemNodeManagePage page = nodes(2);
		// Row 1 is port 9902, whose clientId joins address and port. Row 0, port 9901, gets the
		// bare address.
		config(page, 1);
		assertEquals("-DclientId=p1_9902 -DconsoleServer=cs -DrmServer=rm", at("启动参数：").getText());
		config(page, 0);
		assertEquals("-DclientId=p1 -DconsoleServer=cs -DrmServer=rm", at("启动参数：").getText());
		assertEquals("", at("券商类型：").getText() + at("工作模式：").getText());
		at("工作模式：").setText("trade");
		at("券商类型：").setText("华泰证券");
		// The address is typed with spaces and, after reopening, appears trimmed as -DrmServer=r2
		// in place of the system property rm.
		at("主系统地址：").setText(" r2 ");
		top().find(Button.class, "保存").click();
		// Broker name and exe map to the trader's id and exe from TraderInfo.xml. Work mode
		// "trade" maps to robot.trade true and robot.query false.
		JSONObject saved = new JSONObject(read("agents/p1/PS_9901.json"));
		assertEquals("ht c:\\ht.exe true false", saved.get("robot.brokercode") + " " + saved.get("robot.apppath") + " "
				+ saved.get("robot.trade") + " " + saved.get("robot.query"));
		config(page, 0);
		assertEquals("trade华泰证券", at("工作模式：").getText() + at("券商类型：").getText());
		assertEquals("-DclientId=p1 -DconsoleServer=cs -DrmServer=r2", at("启动参数：").getText());
	}

	@Test
	public void isFormGivesTheAddressAsClientId() throws Exception {
		config(nodes(5), 0);
		// The IS line has the address as clientId, no rmServer, and a trailing space.
		assertEquals("-DclientId=s1 -DconsoleServer=cs ", at("启动参数：").getText());
	}

	@Test
	public void idcStatusShowsTheNodesAnswerOrItsError() throws Exception {
		IDCManagePage page = nav(5).find(IDCManagePage.class, null);
		Table table = page.find(Table.class, null);
		// Column 3 holds the state: IDC1 on s1 is stopped, while IDC2 on s2 cannot reach the
		// server.
		assertEquals("IDC1 停止,IDC2 无法连接应用服务器", table.getItem(0).getText() + " " + table.getItem(0).getText(3)
				+ "," + table.getItem(1).getText() + " " + table.getItem(1).getText(3));
		ToolItem status = page.find(ToolItem.class, "查询状态");
		// Stays disabled until a row is selected.
		assertFalse(status.isEnabled());
		table.select(0);
		status.click();
		TextResultDialog dialog = Display.getCurrent().find(TextResultDialog.class, null);
		// The content of idc/s1/getStatus.json, shown re-formatted.
		assertEquals("{\"s\": \"ok\"}", shown(dialog));
		dialog.press(64);
		table.select(1);
		status.click();
		assertEquals("s2 not connected", shown(Display.getCurrent().find(TextResultDialog.class, null)));
	}

	@Test
	public void resultDialogPrettyPrintsOnlyAJsonObject() {
		// Creates a current Display for the dialogs below, since this test opens no console.
		new Display();
		// A JSON object is re-indented by four spaces, with keys printed a then b from input b
		// then a. A JSON array and non-JSON text are shown as given.
		assertEquals("{\n    \"a\": 1,\n    \"b\": [2]\n}", shown(new TextResultDialog(null, "{b:[2],a:1}")));
		assertEquals("[1, 2]", shown(new TextResultDialog(null, "[1, 2]")));
		assertEquals("a: 1", shown(new TextResultDialog(null, "a: 1")));
	}
}
