/*
 * Page with a toolbar above a table of the IS nodes. The constructor calls refreshTable last,
 * after both table and statusItem exist, because refreshTable uses both. The status button sends
 * getStatus to the selected node through an asynchronous InvokeIDCTask under a progress dialog.
 * When that dialog is disposed, a TextResultDialog shows the exception message or the reply text.
 */
package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.core.Filter;
import com.jiuqi.dna.core.invoke.AsyncHandle;
import com.jiuqi.dna.ui.custom.progress.ProgressDialog;
import com.jiuqi.dna.ui.wt.events.ActionEvent;
import com.jiuqi.dna.ui.wt.events.ActionListener;
import com.jiuqi.dna.ui.wt.events.SelectionEvent;
import com.jiuqi.dna.ui.wt.events.SelectionListener;
import com.jiuqi.dna.ui.wt.events.WidgetAdapter;
import com.jiuqi.dna.ui.wt.events.WidgetEvent;
import com.jiuqi.dna.ui.wt.graphics.Color;
import com.jiuqi.dna.ui.wt.layouts.GridData;
import com.jiuqi.dna.ui.wt.layouts.GridLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.jiuqi.dna.ui.wt.widgets.Table;
import com.jiuqi.dna.ui.wt.widgets.TableColumn;
import com.jiuqi.dna.ui.wt.widgets.TableItem;
import com.jiuqi.dna.ui.wt.widgets.ToolBar;
import com.jiuqi.dna.ui.wt.widgets.ToolItem;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.xoms.deploy.core.task.InvokeIDCTask;

import java.util.Comparator;
import java.util.List;

/**
 * Lists the IS nodes and queries the status of the selected one.
 */
public class IDCManagePage extends Page {

	private Table table;

	private ToolItem statusItem;

	public IDCManagePage(Composite parent) {
		super(parent);

		GridLayout gl_page = new GridLayout();
		gl_page.marginTop = 10;
		gl_page.marginLeft = 20;
		gl_page.marginRight = 20;
		gl_page.horizontalSpacing = 5;
		setLayout(gl_page);

		ToolBar toolBar = new ToolBar(this, 131072);
		toolBar.setLayoutData(GridData.INS_FILL_HORIZONTAL);
		toolBar.setBackground(Color.COLOR_LIGHTYELLO);

		/* 刷新 */
		ToolItem refreshItem = new ToolItem(toolBar);
		refreshItem.setText(" 刷新 ");
		// Refresh reloads the node list from the context each time it is pressed.
		refreshItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshTable();
			}
		});

		/* 查询状态 */
		statusItem = new ToolItem(toolBar);
		statusItem.setText(" 查询状态 ");
		statusItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Does nothing when no row is selected; an index of -1 means no selection.
				if (table.getSelectionIndex() == -1) {
					return;
				}
				// Each row's data is the SystemNodeInfo set in refreshTable, so the cast holds.
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				// Only the address is sent; the task has no port and no parameters.
				final InvokeIDCTask idcTask = new InvokeIDCTask(info.getAddress(), "getStatus", null);
				// The task runs asynchronously so the progress dialog can follow it through the
				// handle.
				final AsyncHandle asyncHandle = getContext().asyncHandle(idcTask);
				ProgressDialog progressDialog = new ProgressDialog(131072, 512);
				progressDialog.setTitle(info.getName());
				progressDialog.run(false, true, 2, asyncHandle);
				// When the progress dialog is disposed, an exception on the handle takes priority
				// over the task result, which is shown otherwise.
				progressDialog.addWidgetListener(new WidgetAdapter() {
					@Override
					public void widgetDisposed(WidgetEvent event) {
						new TextResultDialog(IDCManagePage.this, asyncHandle.getException() != null ? asyncHandle
								.getException().getMessage() : idcTask.getResult());
					}
				});
			}
		});

		// Created after the toolbar, so it sits below it in the grid; the listeners above only
		// read table when they run.
		table = new Table(this);
		table.setLayoutData(GridData.INS_FILL_BOTH);
		TableColumn[] columns = new TableColumn[4];
		columns[0] = new TableColumn("名称", 16384, 16777216, 160, 0);
		columns[1] = new TableColumn("地址", 16384, 16777216, 120, 0);
		columns[2] = new TableColumn("端口", 16384, 16777216, 80, 0);
		columns[3] = new TableColumn("服务状态", 16384, 16777216, 80, 0);
		table.setColumns(columns);
		table.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Keeps the status button enabled only while a row is selected.
				statusItem.setEnabled(table.getSelectionCount() > 0);
			}
		});

		refreshTable();
	}

	/**
	 * Rebuilds the rows of the IS nodes, sorted by name and then port.
	 */
	void refreshTable() {
		table.clear();
		List<SystemNodeInfo> systemNodeList = getContext().getList(SystemNodeInfo.class, new Filter<SystemNodeInfo>() {
			@Override
			public boolean accept(SystemNodeInfo item) {
				// Only IS nodes are listed.
				return item.getType().equals("IS");
			}
		}, new Comparator<SystemNodeInfo>() {
			@Override
			public int compare(SystemNodeInfo o1, SystemNodeInfo o2) {
				int v = o1.getName().compareTo(o2.getName());
				if (v != 0)
					return v;
				// Ports are compared by subtraction. For example, ports 9901 and 80 on the same
				// name give 9821, so 80 sorts first.
				return o1.getPort() - o2.getPort();
			}
		});
		for (SystemNodeInfo systemNodeInfo : systemNodeList) {
			TableItem tableItem = new TableItem(table);
			tableItem.setText(0, systemNodeInfo.getName());
			tableItem.setText(1, systemNodeInfo.getAddress());
			tableItem.setText(2, systemNodeInfo.getPort() + "");
			// A node whose state is false reads as server unreachable; otherwise a process id
			// means started and null means stopped.
			tableItem.setText(3, systemNodeInfo.getState() ? (systemNodeInfo.getProcessId() != null ? "启动" : "停止")
					: "无法连接应用服务器");
			tableItem.setData(systemNodeInfo);
		}
		// Re-applies the button state after the rows are rebuilt.
		statusItem.setEnabled(table.getSelectionCount() > 0);
	}

}
