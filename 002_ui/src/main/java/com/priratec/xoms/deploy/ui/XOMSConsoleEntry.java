/*
 * Builds the console's content area according to the logged-in user. For "admin" it shows a split
 * view: a left list of eight named entries, each carrying a page name, and a right pane that shows
 * the page for the selected entry. Every other user gets only the XOMS_QueryRobotListPage page,
 * filling the whole area. Pages are opened by name through showPage with an empty argument array.
 */
package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.ui.wt.events.SelectionEvent;
import com.jiuqi.dna.ui.wt.events.SelectionListener;
import com.jiuqi.dna.ui.wt.layouts.FillLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Display;
import com.jiuqi.dna.ui.wt.widgets.List;
import com.jiuqi.dna.ui.wt.widgets.ListItem;
import com.jiuqi.dna.ui.wt.widgets.SashForm;
import com.priratec.deploy.core.entity.LoginInfo;
import com.priratec.deploy.ui.ConsoleEntry;

public class XOMSConsoleEntry extends ConsoleEntry {

	@Override
	protected String getTitle() {
		return "数据托管中心";
	}

	@Override
	protected void createContentArea(final Composite contentArea) {
		contentArea.setLayout(new FillLayout());

		LoginInfo loginInfo = (LoginInfo) Display.getCurrent().getSituation().find(LoginInfo.class);
		// Only the exact user name "admin" gets the management list; any other name falls through
		// to the query page.
		if (loginInfo.getUserName().equals("admin")) {
			final SashForm sashForm = new SashForm(contentArea);
			sashForm.setWeights("300:-1");
			sashForm.getFirstComposite().setLayout(new FillLayout());
			final List list = new List(sashForm.getFirstComposite());

			ListItem listItem = new ListItem(list);
			listItem.setText("基础配置");
			// The "pageName" key is the one the selection listener reads, so each item's page is
			// chosen by this data and not by its visible text.
			listItem.setData("pageName", "XOMS_BaseManagePage");

			listItem = new ListItem(list);
			listItem.setText("主风控系统");
			listItem.setData("pageName", "XOMS_MSManagePage");

			listItem = new ListItem(list);
			listItem.setText("交易助理系统");
			listItem.setData("pageName", "XOMS_PSManagePage");

			listItem = new ListItem(list);
			listItem.setText("代理商系统");
			listItem.setData("pageName", "XOMS_BSManagePage");

			listItem = new ListItem(list);
			listItem.setText("更新站点");
			listItem.setData("pageName", "XOMS_USManagePage");

			listItem = new ListItem(list);
			listItem.setText("IDC节点");
			listItem.setData("pageName", "XOMS_ISManagePage");

			listItem = new ListItem(list);
			listItem.setText("资源管理");
			listItem.setData("pageName", "XOMS_RSManagePage");

			listItem = new ListItem(list);
			listItem.setText("资源管理2");
			listItem.setData("pageName", "XOMS_RSManagePage2");

			list.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Replaces the right pane's page with the selected item's page.
					sashForm.getSecondComposite().showPage(
							(String) list.getSelection()[0].getData("pageName"), new Object[]{});
				}
			});
			// Selects the first entry, "基础配置", so that it is the one highlighted when the console
			// opens.
			list.setSelection(0);
		} else {
			// Non-admin users get the query page directly in the content area, with no list.
			contentArea.showPage(
					"XOMS_QueryRobotListPage", new Object[]{});
		}
	}

}
