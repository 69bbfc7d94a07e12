/*
 * Builds the management page for the "IS" subsystem as three tabs. A state management page is
 * opened with an empty argument array, then come the shared system-node and package management
 * pages given the code "IS", with the node page also receiving this page. The config form it
 * supplies shows and saves nothing. It does provide a default command line, built from the node's
 * address and the JVM's consoleServer system property.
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
 * IS子系统的系统节点管理界面
 * 
 */
public class ISManagePage extends Page implements SystemNodeManageExtend {

	public ISManagePage(Composite parent) {
		super(parent);

		setLayout(new FillLayout());

		TabFolder tabFolder = new TabFolder(this);
		TabItem tabItem = new TabItem(tabFolder);
		tabItem.setText("状态管理");
		tabItem.getComposite().showPage("XOMS_IDCManagePage", new Object[] { });

		tabItem = new TabItem(tabFolder);
		tabItem.setText("系统节点管理");
		tabItem.getComposite().showPage("Deploy_SystemNodeManagePage", new Object[] { "IS", this });

		tabItem = new TabItem(tabFolder);
		tabItem.setText("程序包管理");
		tabItem.getComposite().showPage("Deploy_PackageManagePage", new Object[] { "IS" });
	}

	public SystemNodeManageAction[] getActions() {
		return null;
	}

	public SystemNodeConfigPage createSystemNodeConfigPage(Composite parent, SystemNodeInfo systemNodeInfo,
			JSONObject config) {
		return new SystemNodeConfigPage() {

			@Override
			public void saveConfig(JSONObject configObject) {
			}

			@Override
			public void initContent(Composite contentArea, JSONObject configObject) {
			}

			@Override
			public String getDefaultCmdline() {
				// When the JVM has no consoleServer property this is null, and
				// StringBuilder.append writes the text "null" in its place.
				String consoleServer = System.getProperty("consoleServer");

				// For address A and property S this yields "-DclientId=A -DconsoleServer=S " with
				// a trailing space; systemNodeInfo is the factory method's parameter, read each
				// time this runs.
				return new StringBuilder("-DclientId=").append(systemNodeInfo.getAddress())
						.append(" -DconsoleServer=").append(consoleServer).append(" ").toString();
			}

		};
	}

}
