/*
 * Builds the "MS" subsystem management page as a full-page tab folder: the shared system-node
 * management tab gets the code "MS" and this page, and the package management tab gets the code
 * alone. As the node-management extension, it supplies a config form whose initContent creates
 * labelled spinners and text fields from the node's JSON config, using defaults for missing or
 * non-positive numbers. Its saveConfig copies the widget values back under the same keys and
 * depends on initContent having created the widgets first.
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
import com.jiuqi.dna.ui.wt.widgets.Text;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.ui.SystemNodeConfigPage;
import com.priratec.deploy.ui.SystemNodeManageAction;
import com.priratec.deploy.ui.SystemNodeManageExtend;

import org.json.JSONObject;

/**
 * MS子系统的系统节点管理界面
 * 
 */
public class MSManagePage extends Page implements SystemNodeManageExtend {

	public MSManagePage(Composite parent) {
		super(parent);

		// FillLayout lets the single tab folder take up the whole page.
		setLayout(new FillLayout());

		TabFolder tabFolder = new TabFolder(this);
		TabItem tabItem = new TabItem(tabFolder);
		tabItem.setText("系统节点管理");
		tabItem.getComposite().showPage("Deploy_SystemNodeManagePage", new Object[] { "MS", this });

		tabItem = new TabItem(tabFolder);
		tabItem.setText("程序包管理");
		tabItem.getComposite().showPage("Deploy_PackageManagePage", new Object[] { "MS" });
	}

	@Override
	public SystemNodeManageAction[] getActions() {
		return null;
	}

	@Override
	public SystemNodeConfigPage createSystemNodeConfigPage(Composite parent, SystemNodeInfo systemNodeInfo,
			JSONObject config) {
		// The widget fields are assigned only in initContent; saveConfig dereferences them, so
		// calling it first would throw a NullPointerException.
		return new SystemNodeConfigPage() {
			private Spinner httpThreadCountText, httpQueueCountText, sessionTimeoutText;
			private Text dbConnectionUrlText, dbConnectionUserText, dbConnectionPwdText;
			private Spinner dbConnectionCountText;

			@Override
			public void saveConfig(JSONObject configObject) {
				// Keys and value types mirror what initContent reads, an int for each spinner and
				// a string for each text field, so a saved object with in-range values reloads
				// unchanged.
				configObject.put("httpThreadCount", httpThreadCountText.getSelection());
				configObject.put("httpQueueCount", httpQueueCountText.getSelection());
				configObject.put("sessionTimeout", sessionTimeoutText.getSelection());
				configObject.put("dbConnectionUrl", dbConnectionUrlText.getText());
				configObject.put("dbConnectionUser", dbConnectionUserText.getText());
				configObject.put("dbConnectionPwd", dbConnectionPwdText.getText());
				configObject.put("dbConnectionCount", dbConnectionCountText.getSelection());
			}

			@Override
			public void initContent(Composite contentArea, JSONObject configObject) {
				Label label = new Label(contentArea);
				label.setText("HTTP连接数：");
				httpThreadCountText = new Spinner(contentArea);
				httpThreadCountText.setMinimum(1);
				httpThreadCountText.setMaximum(5000);
				httpThreadCountText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				// optInt yields 0 for a missing or non-numeric key, so anything not above 0 falls
				// back to 1000; a stored 40 shows 40.
				int httpThreadCount = configObject.optInt("httpThreadCount");
				httpThreadCountText.setSelection(httpThreadCount > 0 ? httpThreadCount : 1000);

				label = new Label(contentArea);
				label.setText("HTTP队列大小：");
				httpQueueCountText = new Spinner(contentArea);
				httpQueueCountText.setMinimum(1);
				httpQueueCountText.setMaximum(10000);
				httpQueueCountText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				int httpQueueCount = configObject.optInt("httpQueueCount");
				// Same rule with a 2000 default, inside the 1–10000 range.
				httpQueueCountText.setSelection(httpQueueCount > 0 ? httpQueueCount : 2000);

				label = new Label(contentArea);
				label.setText("用户会话过期时间（分钟）：");
				sessionTimeoutText = new Spinner(contentArea);
				sessionTimeoutText.setMinimum(0);
				sessionTimeoutText.setMaximum(600);
				sessionTimeoutText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				// An absent value loads as 300 minutes; a stored 0, which the spinner accepts, stays 0.
				int sessionTimeout = configObject.optInt("sessionTimeout", 300);
				// Negative stored values fall back to 300, since the spinner's minimum is 0; an
				// absent key already reads as 300 above.
				sessionTimeoutText.setSelection(sessionTimeout >= 0 ? sessionTimeout : 300);

				label = new Label(contentArea);
				label.setText("数据库连接地址：");
				dbConnectionUrlText = new Text(contentArea);
				dbConnectionUrlText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				// optString returns an empty string for an absent key, so a new node shows blank
				// fields instead of null.
				dbConnectionUrlText.setText(configObject.optString("dbConnectionUrl"));

				label = new Label(contentArea);
				label.setText("数据库用户名：");
				dbConnectionUserText = new Text(contentArea);
				dbConnectionUserText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				dbConnectionUserText.setText(configObject.optString("dbConnectionUser"));

				label = new Label(contentArea);
				label.setText("数据库密码：");
				dbConnectionPwdText = new Text(contentArea);
				dbConnectionPwdText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				dbConnectionPwdText.setText(configObject.optString("dbConnectionPwd"));

				label = new Label(contentArea);
				label.setText("数据库连接数：");
				dbConnectionCountText = new Spinner(contentArea);
				dbConnectionCountText.setMinimum(1);
				dbConnectionCountText.setMaximum(5000);
				dbConnectionCountText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				int dbConnectionCount = configObject.optInt("dbConnectionCount");
				// A missing, zero or negative count shows 100, e.g. a stored -1 becomes 100.
				dbConnectionCountText.setSelection(dbConnectionCount > 0 ? dbConnectionCount : 100);
			}

		};
	}

}
