/*
 * Lists remote servers as a table of name, connection state, IP and MAC, and opens a VNC window
 * for the selected server. refreshTable is the single place that fills the table: it runs once at
 * construction, on every search-text change and on each state-monitor timer tick, and it clears
 * and rebuilds every row from the context's ServerInfo list. It filters rows by name suffix, by
 * the logged-in user name and by the search text. Each row keeps its ServerInfo as data, which the
 * remote-control action and both enable checks read back. The timer and listener are removed when
 * the page is disposed.
 */
package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.ui.wt.events.ActionEvent;
import com.jiuqi.dna.ui.wt.events.ActionListener;
import com.jiuqi.dna.ui.wt.events.DocumentEvent;
import com.jiuqi.dna.ui.wt.events.DocumentListener;
import com.jiuqi.dna.ui.wt.events.SelectionEvent;
import com.jiuqi.dna.ui.wt.events.SelectionListener;
import com.jiuqi.dna.ui.wt.events.StateMonitorEvent;
import com.jiuqi.dna.ui.wt.events.StateMonitorListener;
import com.jiuqi.dna.ui.wt.events.WidgetAdapter;
import com.jiuqi.dna.ui.wt.events.WidgetEvent;
import com.jiuqi.dna.ui.wt.graphics.Color;
import com.jiuqi.dna.ui.wt.layouts.GridData;
import com.jiuqi.dna.ui.wt.layouts.GridLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Display;
import com.jiuqi.dna.ui.wt.widgets.MessageDialog;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.jiuqi.dna.ui.wt.widgets.Table;
import com.jiuqi.dna.ui.wt.widgets.TableColumn;
import com.jiuqi.dna.ui.wt.widgets.TableItem;
import com.jiuqi.dna.ui.wt.widgets.Text;
import com.jiuqi.dna.ui.wt.widgets.ToolBar;
import com.jiuqi.dna.ui.wt.widgets.ToolItem;
import com.jiuqi.util.StringUtils;
import com.priratec.deploy.core.PyHelper;
import com.priratec.deploy.core.entity.LoginInfo;
import com.priratec.deploy.core.entity.ServerInfo;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.ui.VNCTools;

import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QueryRobotListPage extends Page {

	/**
	 * Rebuilt from scratch on every refresh; each row's data is the ServerInfo it shows.
	 */
	private Table table;

	private ToolItem remoteItem;

	private Text searchText;

	public QueryRobotListPage(Composite parent) {
		super(parent);

		/* 以下添加工具栏和内容 */
		GridLayout gl = new GridLayout();
		gl.marginTop = 5;
		gl.marginLeft = 10;
		gl.marginRight = 10;
		gl.horizontalSpacing = 5;
		this.setLayout(gl);

		// 工具栏
		final ToolBar toolBar = new ToolBar(this);
		toolBar.setLayoutData(GridData.INS_FILL_HORIZONTAL);
		toolBar.setBackground(Color.COLOR_LIGHTYELLO);

		remoteItem = new ToolItem(toolBar);
		remoteItem.setText(" 远程控制 ");
		remoteItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// With no row selected the action does nothing.
				if (table.getSelectionIndex() == -1) {
					return;
				}
				TableItem ti = table.getSelection()[0];
				ServerInfo serverInfo = (ServerInfo) ti.getData();

				final Calendar calendar = Calendar.getInstance();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);

				// Set when an active PS robot of this server runs in one of the hours below.
				boolean trading = false;
				// One matching node is enough to block control: same address as the server, type
				// "PS", state true, and a name not starting with "100B". Nodes of other servers
				// never count.
				for (SystemNodeInfo systemNodeInfo : getContext().getList(
						SystemNodeInfo.class)) {
					if (!systemNodeInfo.getAddress().equals(
							serverInfo.getAddress())) {
						continue;
					}
					if (!systemNodeInfo.getType().equals("PS")) {
						continue;
					}
					if (!systemNodeInfo.getState()) {
						continue;
					}
					if (systemNodeInfo.getName().startsWith("100B")) {
						continue;
					}
					// Blocked windows by hour and minute: 9:00–9:19, all of 10, 11:31–11:59, and
					// all of 13, 14 and 15. For example, 11:45 gives hour 11 and minute 45 > 30,
					// so it is blocked; 11:15 and 12:10 are allowed.
					if (hour == 9 && minute < 20) {
						trading = true;
					}
					if (hour == 10) {
						trading = true;
					}
					if (hour == 11 && minute > 30) {
						trading = true;
					}
					if (hour == 13 || hour == 14) {
						trading = true;
					}
					if (hour == 15) {
						trading = true;
					}
				}
				if (trading) {
					MessageDialog.alert("交易时段内助理正在运行，不能远程控制");
					return;
				}
				// Reached only when no qualifying node exists or the current time is outside every
				// window.
				VNCTools.openVNCWindow(serverInfo);
			}

		});

		new ToolItem(toolBar, 2);

		searchText = new Text(this);
		searchText.setDescription("输入搜索内容");
		searchText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
		// Each edit triggers a full table rebuild, so filtering is live.
		searchText.addDocumentListener(new DocumentListener() {
			@Override
			public void documentUpdate(DocumentEvent e) {
				refreshTable();
			}
		});
		
		// 列表
		table = new Table(this);
		table.setLayoutData(GridData.INS_FILL_BOTH);
		TableColumn[] columns = new TableColumn[4];
		columns[0] = new TableColumn("名称", 16384,
				16777216, 200, 0);
		columns[1] = new TableColumn("状态", 16384,
				16777216, 100, 0);
		columns[2] = new TableColumn("IP地址", 16384,
				16777216, 120, 0);
		columns[3] = new TableColumn("MAC地址", 16384,
				16777216, 180, 0);
		table.setColumns(columns);

		// Each monitor check refreshes through syncExec, so the table is rebuilt on the display
		// thread and not on the timer's thread.
		final Object timer = getDisplay().createStateMonitorTimer(2);
		final StateMonitorListener listener = new StateMonitorListener() {
			@Override
			public void stateMonitorCheck(StateMonitorEvent event) {
				getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						refreshTable();
					}
				});
			}
		};
		getDisplay().addStateMonitorListener(listener);
		// Without this cleanup the timer would keep calling refreshTable for a disposed page.
		// refreshTable's isDisposed guard covers any tick that arrives late.
		this.addWidgetListener(new WidgetAdapter() {
			@Override
			public void widgetDisposed(WidgetEvent event) {
				getDisplay().removeStateMonitorTimer(timer);
				getDisplay().removeStateMonitorListener(listener);
			}
		});

		table.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ServerInfo serverInfo = null;
				if (table.getSelectionCount() > 0) {
					TableItem ti = table.getSelection()[0];
					serverInfo = (ServerInfo) ti.getData();
				}
				// Remote control is enabled only when a row is selected and its VNC state differs
				// from the literal "关闭". With no selection, serverInfo stays null and the button
				// is disabled.
				remoteItem.setEnabled(serverInfo != null
						&& !"关闭".equals(serverInfo.getVncState()));
			}
		});

		// Initial fill, before any timer tick or typing.
		refreshTable();
	}

	/**
	 * Rebuilds every row, sorted by name through the context comparator, and then re-selects the
	 * previously selected row by its displayed text. Clearing first means rows for servers that
	 * are no longer listed or no longer match disappear.
	 */
	private void refreshTable() {
		if (table.isDisposed()) {
			return;
		}
		// The selection is remembered by text because table.clear() discards the old items and
		// their indexes.
		String selectionName = null;
		int selection = table.getSelectionIndex();
		if (selection >= 0) {
			TableItem ti = table.getItem(selection);
			selectionName = ti.getText();
		}
		table.clear();

		List<ServerInfo> serverList = getContext().getList(ServerInfo.class,
				new Comparator<ServerInfo>() {
					@Override
					public int compare(ServerInfo o1, ServerInfo o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
		
		// Used only for user "super": the second space-separated token of a server name must be
		// one of these entries, or the server is hidden.
		Set<String> supers = new HashSet<String>();
		supers.add("中信建投5386QT");
		supers.add("中信建投4075QT");
		supers.add("华泰6555QT");
		supers.add("华泰9971QT");
		supers.add("国金5377QT");
		supers.add("长江0576QT");
		supers.add("国泰1943QT");
		supers.add("国泰3202QT");
		supers.add("国泰6777QT");
		supers.add("新时代4429Q");
		supers.add("新时代4488QT");
		supers.add("财富7048QT");
		supers.add("华泰2966QT");
		supers.add("东方PBQ");
		supers.add("申万7242Q");
		supers.add("申万4803QT");
		supers.add("申万6275QT");
		supers.add("财富6953QT");
		supers.add("新时代0292QT");

		// Matched with String.contains against this whole string, so any short name that is a
		// substring of it is hidden from "guest", not only the exact entries.
		String hide4Guest = "新时代4429QT，新时代4488QT，财富7048QT，国泰7254QT，国泰8888QT，华西0005QT，财富6955QT，申万3708QT，国泰0806QT";

		int index = 0;
		for (ServerInfo serverInfo : serverList) {
			String name = serverInfo.getName();
			// For example, "X ABCQT" passes, while "X ABC" is skipped.
			if (!name.endsWith("Q") && !name.endsWith("QT")) {
				continue;
			}
			if (name.startsWith("-")) {
				continue;
			}

			LoginInfo loginInfo = (LoginInfo) Display.getCurrent().getSituation().find(LoginInfo.class);
			if (loginInfo.getUserName().equals("super")) {
				// Names must have a second space-separated token here, otherwise the [1] index
				// throws. For example, "A 国泰1943QT" becomes "国泰1943QT", and if it is in the set it
				// is shown as "1 国泰1943QT".
				name = StringUtils.split(name, " ")[1].trim();
				if (!supers.contains(name)) {
					continue;
				}
				// The counter rises before the search filter, so rows that search later hides
				// still use up numbers.
				index++;
				name = index + " " + name;
			}

			if (loginInfo.getUserName().equals("guest")) {
				String shortName = StringUtils.split(name, " ")[1].trim();
				if (hide4Guest.contains(shortName)) {
					continue;
				}
			}
			
			// These prefix rules test the name as it stands after any "super" renumbering: "w"
			// sees only names starting with 4, "c" only names starting with 5, and "lt" sees
			// neither.
			if (loginInfo.getUserName().equals("w") && !name.startsWith("4")) {
				continue;
			}
			if (loginInfo.getUserName().equals("c") && !name.startsWith("5")) {
				continue;
			}
			if (loginInfo.getUserName().equals("lt")
					&& (name.startsWith("4") || name.startsWith("5"))) {
				continue;
			}

			// A row survives an empty search. Otherwise the text must occur in the displayed name
			// or in the string PyHelper.toShortPinYinString returns for it.
			String search = searchText.getText();
			if (StringUtils.isNotEmpty(search) 
					&& (name.indexOf(search) == -1)
					&& PyHelper.toShortPinYinString(name).indexOf(search) == -1) {
				continue;
			}

			TableItem ti = new TableItem(table);
			ti.setText(0, name);
			// A null state means not yet known and is shown as connecting; true and false give
			// success and failure. The colors at the foreground step follow the same three cases:
			// black, blue and red.
			ti.setText(1, (serverInfo.getState() == null ? "尝试连接..."
					: serverInfo.getState() ? "连接成功" : "连接失败"));

			ti.setText(2, StringUtils.isNotEmpty(serverInfo.getIp()) ? serverInfo
					.getIp() : "");

			ti.setText(3, serverInfo.getMac());

			ti.setForeground((serverInfo.getState() == null ? Color.COLOR_BLACK
					: (serverInfo.getState() ? Color.COLOR_BLUE
							: Color.COLOR_RED)));
			// This restores the earlier selection when a row with the same displayed text is
			// rebuilt.
			if (selectionName != null && selectionName.equals(ti.getText())) {
				table.setSelection(ti);
			}

			ti.setData(serverInfo);
		}
		// The same check as in the selection listener: a selected row whose VNC state is not "关闭".
		remoteItem.setEnabled(table.getSelectionCount() > 0
				&& !"关闭".equals(((ServerInfo) table.getSelection()[0].getData()).getVncState()));
	}

}
