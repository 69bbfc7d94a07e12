/*
 * Builds the tabbed management page for the "US" node kind, with a node manage tab that gets this
 * object as its extension and a package manage tab. Its config page edits three integer settings
 * with spinners: initContent loads them from the node's JSON, with defaults for missing values,
 * and saveConfig writes the spinner values back under the same keys.
 */
package com.priratec.xoms.deploy.ui.subsystem;

import com.jiuqi.dna.ui.wt.layouts.FillLayout;
import com.jiuqi.dna.ui.wt.layouts.GridData;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Label;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.jiuqi.dna.ui.wt.widgets.Spinner;
import com.jiuqi.dna.ui.wt.widgets.TabFolder;
import com.jiuqi.dna.ui.wt.widgets.TabItem;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.ui.SystemNodeConfigPage;
import com.priratec.deploy.ui.SystemNodeManageAction;
import com.priratec.deploy.ui.SystemNodeManageExtend;

import org.json.JSONObject;

public class USManagePage extends Page implements SystemNodeManageExtend {

	public USManagePage(Composite parent) {
		super(parent);
		setLayout(new FillLayout());
		TabFolder tabFolder = new TabFolder(this);
		TabItem tabItem = new TabItem(tabFolder);
		tabItem.setText("系统节点管理");
		tabItem.getComposite().showPage("Deploy_SystemNodeManagePage", new Object[] { "US", this });
		tabItem = new TabItem(tabFolder);
		tabItem.setText("程序包管理");
		tabItem.getComposite().showPage("Deploy_PackageManagePage", new Object[] { "US" });
	}

	@Override
	public SystemNodeManageAction[] getActions() {
		return null;
	}

	@Override
	public SystemNodeConfigPage createSystemNodeConfigPage(Composite parent, final SystemNodeInfo systemNodeInfo,
			JSONObject config) {
		// The spinners are created in initContent, so saveConfig can only run after it.
		return new SystemNodeConfigPage() {

			private Spinner httpThreadCountText;
			private Spinner httpQueueCountText;
			private Spinner sessionTimeoutText;

			@Override
			public void saveConfig(JSONObject configObject) {
				// The values are stored as ints taken straight from the spinners, so they follow
				// the ranges set in initContent (1-5000, 1-10000, 0-600).
				configObject.put("httpThreadCount", httpThreadCountText.getSelection());
				configObject.put("httpQueueCount", httpQueueCountText.getSelection());
				configObject.put("sessionTimeout", sessionTimeoutText.getSelection());
			}

			@Override
			public void initContent(Composite contentArea, JSONObject configObject) {
				Label label = new Label(contentArea);
				label.setText("HTTP连接数：");
				httpThreadCountText = new Spinner(contentArea);
				httpThreadCountText.setMinimum(1);
				httpThreadCountText.setMaximum(5000);
				httpThreadCountText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				// optInt returns 0 for a key that is absent or not numeric, so the > 0 test sends
				// both cases, and any negative value, to the default 500.
				int httpThreadCount = configObject.optInt("httpThreadCount");
				httpThreadCountText.setSelection(httpThreadCount > 0 ? httpThreadCount : 500);
				label = new Label(contentArea);
				label.setText("HTTP队列大小：");
				httpQueueCountText = new Spinner(contentArea);
				httpQueueCountText.setMinimum(1);
				httpQueueCountText.setMaximum(10000);
				httpQueueCountText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				// Same rule as the thread count, with 1000 as the default.
				int httpQueueCount = configObject.optInt("httpQueueCount");
				httpQueueCountText.setSelection(httpQueueCount > 0 ? httpQueueCount : 1000);
				label = new Label(contentArea);
				label.setText("用户会话过期时间（分钟）：");
				sessionTimeoutText = new Spinner(contentArea);
				// The spinner allows 0, and a stored 0 loads as 0; an absent value loads as the
				// default 5 minutes.
				sessionTimeoutText.setMinimum(0);
				sessionTimeoutText.setMaximum(600);
				sessionTimeoutText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				// Unlike the two settings above, optInt gets an explicit default here so that a
				// stored 0 can load as 0; a negative stored value still falls back to 5.
				int sessionTimeout = configObject.optInt("sessionTimeout", 5);
				sessionTimeoutText.setSelection(sessionTimeout >= 0 ? sessionTimeout : 5);
			}

		};
	}
}
