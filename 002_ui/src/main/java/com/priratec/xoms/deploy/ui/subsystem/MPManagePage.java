/*
 * Builds the management page for the "MP" subsystem as two tabs in a full-page tab folder. The
 * first is the shared system-node management page, given the code "MP" and this page; the second
 * is the package management page, given the code alone. The node config form this class supplies
 * has no widgets, and its save step leaves the JSON object it receives as it was.
 */
package com.priratec.xoms.deploy.ui.subsystem;

import com.jiuqi.dna.ui.wt.layouts.FillLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.jiuqi.dna.ui.wt.widgets.TabFolder;
import com.jiuqi.dna.ui.wt.widgets.TabItem;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.ui.SystemNodeConfigPage;
import com.priratec.deploy.ui.SystemNodeManageAction;
import com.priratec.deploy.ui.SystemNodeManageExtend;

import org.json.JSONObject;

/**
 * MP子系统的系统节点管理界面
 * 
 */
public class MPManagePage extends Page implements SystemNodeManageExtend {

	public MPManagePage(Composite parent) {
		super(parent);

		setLayout(new FillLayout());

		TabFolder tabFolder = new TabFolder(this);
		TabItem tabItem = new TabItem(tabFolder);
		tabItem.setText("系统节点管理");
		// The node tab receives this page as well as the code, while the package tab receives only
		// the code.
		tabItem.getComposite().showPage("Deploy_SystemNodeManagePage", new Object[] { "MP", this });

		tabItem = new TabItem(tabFolder);
		tabItem.setText("程序包管理");
		tabItem.getComposite().showPage("Deploy_PackageManagePage", new Object[] { "MP" });
	}

	@Override
	public SystemNodeManageAction[] getActions() {
		return null;
	}

	@Override
	public SystemNodeConfigPage createSystemNodeConfigPage(Composite parent, SystemNodeInfo systemNodeInfo,
			JSONObject config) {
		// initContent adds nothing to the content area and saveConfig writes no keys into the
		// object it is given.
		return new SystemNodeConfigPage() {
			@Override
			public void initContent(Composite contentArea, JSONObject configObject) {
			}

			@Override
			public void saveConfig(JSONObject configObject) {
			}
		};
	}

}
