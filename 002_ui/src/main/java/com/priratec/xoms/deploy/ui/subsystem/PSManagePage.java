/*
 * Builds the tabbed management page for the "PS" node kind and supplies the config page that edits
 * one such node. The first tab hosts the shared node manage page and hands it this object, so that
 * page can call back for actions and config pages; the other tabs host the state and package pages
 * for "PS". Trader entries are loaded once, and the config page uses them to map between the name
 * shown in a combo and the id and program path written to the config. initContent creates and
 * fills the widgets from a node's JSON config, saveConfig writes them back under "robot." keys,
 * and getDefaultCmdline builds a start command line; both of the latter read widgets made in
 * initContent, so it must run first.
 */
package com.priratec.xoms.deploy.ui.subsystem;

import com.jiuqi.dna.ui.custom.combo.ComboList;
import com.jiuqi.dna.ui.wt.layouts.FillLayout;
import com.jiuqi.dna.ui.wt.layouts.GridData;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Label;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.jiuqi.dna.ui.wt.widgets.TabFolder;
import com.jiuqi.dna.ui.wt.widgets.TabItem;
import com.jiuqi.dna.ui.wt.widgets.Text;
import com.jiuqi.util.StringUtils;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.ui.SystemNodeConfigPage;
import com.priratec.deploy.ui.SystemNodeManageAction;
import com.priratec.deploy.ui.SystemNodeManageExtend;
import com.priratec.xoms.deploy.ui.TraderConfigPage;
import com.priratec.xoms.deploy.ui.TraderInfo;

import org.json.JSONObject;

public class PSManagePage extends Page implements SystemNodeManageExtend {

	/**
	 * Trader entries read once in the constructor. The trader combo lists their names in array
	 * order, and the three lookup helpers below scan it from the start.
	 */
	private TraderInfo[] traderInfos;

	public PSManagePage(Composite parent) {
		super(parent);
		setLayout(new FillLayout());
		TabFolder tabFolder = new TabFolder(this);
		TabItem tabItem = new TabItem(tabFolder);
		tabItem.setText("系统节点管理");
		// Besides the kind "PS", the node manage page receives this object as its
		// SystemNodeManageExtend, which is how createSystemNodeConfigPage below gets called.
		tabItem.getComposite().showPage("Deploy_SystemNodeManagePage", new Object[] { "PS", this });
		tabItem = new TabItem(tabFolder);
		tabItem.setText("状态管理");
		tabItem.getComposite().showPage("XOMS_RobotManagePage", new Object[] { "PS" });
		tabItem = new TabItem(tabFolder);
		tabItem.setText("程序包管理");
		tabItem.getComposite().showPage("Deploy_PackageManagePage", new Object[] { "PS" });
		traderInfos = TraderConfigPage.getTraderInfos();
	}

	@Override
	public SystemNodeManageAction[] getActions() {
		return null;
	}

	@Override
	public SystemNodeConfigPage createSystemNodeConfigPage(Composite parent, final SystemNodeInfo systemNodeInfo,
			JSONObject config) {
		// Each call returns a new page with its own widget fields; systemNodeInfo is captured for
		// use in getDefaultCmdline.
		return new SystemNodeConfigPage() {

			private ComboList workModeList;
			private ComboList traderList;
			private Text accountText;
			private Text userText;
			private Text pwdText;
			private Text pwd2Text;
			private Text qsServerText;
			private Text yybText;
			private Text dllMaskText;
			private Text licText;
			private Text rmServerText;

			@Override
			public void saveConfig(JSONObject configObject) {
				// Both flags come from the one combo: "query" stores query=true and trade=false,
				// "trade" the reverse, and empty or any other text stores false for both.
				configObject.put("robot.query", "query".equals(workModeList.getText()));
				configObject.put("robot.trade", "trade".equals(workModeList.getText()));
				// The broker code here and the app path below are both looked up by the trader
				// name shown in the combo; a name with no matching entry stores "" for both.
				configObject.put("robot.brokercode", getTraderIdByName(traderList.getText()));
				configObject.put("robot.account", accountText.getText());
				configObject.put("robot.username", userText.getText());
				configObject.put("robot.userpwd", pwdText.getText());
				configObject.put("robot.userpwd2", pwd2Text.getText());
				configObject.put("robot.qsServer", qsServerText.getText());
				configObject.put("robot.yyb", yybText.getText());
				configObject.put("robot.dllMask", dllMaskText.getText());
				configObject.put("robot.lic", licText.getText());
				configObject.put("robot.rmServer", rmServerText.getText());
				configObject.put("robot.apppath", getTraderExeByName(traderList.getText()));
				// The type is always stored as "tcclient", whatever was entered.
				configObject.put("robot.type", "tcclient");
			}

			@Override
			public void initContent(Composite contentArea, JSONObject configObject) {
				Label label = new Label(contentArea);
				label.setText("工作模式：");
				workModeList = new ComboList(contentArea);
				workModeList.addItem("query");
				workModeList.addItem("trade");
				workModeList.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				// If both flags are true in the stored config, query wins; if neither is set, the
				// combo starts empty.
				workModeList.setText(
						configObject.optBoolean("robot.query") ? "query" : configObject.optBoolean("robot.trade") ? "trade" : "");
				label = new Label(contentArea);
				label.setText("券商类型：");
				traderList = new ComboList(contentArea);
				for (int i = 0; i < traderInfos.length; i++) {
					traderList.addItem(traderInfos[i].getName());
				}
				traderList.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				// A stored code with no matching trader id gives "", so the combo starts blank.
				traderList.setText(getTraderNameById(configObject.optString("robot.brokercode")));
				label = new Label(contentArea);
				label.setText("主账户名称：");
				accountText = new Text(contentArea);
				accountText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				accountText.setText(configObject.optString("robot.account"));
				label = new Label(contentArea);
				label.setText("用户：");
				userText = new Text(contentArea);
				userText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				userText.setText(configObject.optString("robot.username"));
				label = new Label(contentArea);
				label.setText("密码：");
				pwdText = new Text(contentArea);
				pwdText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				pwdText.setText(configObject.optString("robot.userpwd"));
				label = new Label(contentArea);
				label.setText("密码2：");
				pwd2Text = new Text(contentArea);
				pwd2Text.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				pwd2Text.setText(configObject.optString("robot.userpwd2"));
				label = new Label(contentArea);
				label.setText("券商接口地址：");
				qsServerText = new Text(contentArea);
				qsServerText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				qsServerText.setText(configObject.optString("robot.qsServer"));
				label = new Label(contentArea);
				label.setText("营业部：");
				yybText = new Text(contentArea);
				yybText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				yybText.setText(configObject.optString("robot.yyb"));
				label = new Label(contentArea);
				label.setText("主系统地址：");
				rmServerText = new Text(contentArea);
				rmServerText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				rmServerText.setText(configObject.optString("robot.rmServer"));
				label = new Label(contentArea);
				label.setText("接口禁用模式：");
				dllMaskText = new Text(contentArea);
				// Accepts an optional sign and then either 0 or digits without a leading zero,
				// e.g. "-12" or "0" but not "012".
				dllMaskText.setRegExp("^[+-]?((0)|([1-9]\\d*))$");
				dllMaskText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				dllMaskText.setText(configObject.optString("robot.dllMask"));
				label = new Label(contentArea);
				label.setText("授权证书：");
				licText = new Text(contentArea);
				licText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
				licText.setText(configObject.optString("robot.lic"));
			}

			@Override
			public String getDefaultCmdline() {
				String consoleServer = System.getProperty("consoleServer");
				String rmServer = System.getProperty("rmServer");
				return new StringBuilder("-DclientId=").append(
						systemNodeInfo.getPort() == 9901 ? systemNodeInfo.getAddress() : systemNodeInfo.getAddress() + "_" + systemNodeInfo.getPort())
						.append(" -DconsoleServer=").append(consoleServer).append(" -DrmServer=")
						.append(StringUtils.isEmpty(rmServerText.getText()) ? rmServer : rmServerText.getText().trim()).toString();
			}

		};
	}

	/**
	 * Returns the name of the first entry whose id equals id, or "" when there is none.
	 */
	private String getTraderNameById(String id) {
		for (int i = 0; i < traderInfos.length; i++) {
			if (traderInfos[i].getId().equals(id)) {
				return traderInfos[i].getName();
			}
		}
		return "";
	}

	/**
	 * Lookup in the opposite direction; if two entries share a name, the first one in the array
	 * wins.
	 */
	private String getTraderIdByName(String name) {
		for (int i = 0; i < traderInfos.length; i++) {
			if (traderInfos[i].getName().equals(name)) {
				return traderInfos[i].getId();
			}
		}
		return "";
	}

	/**
	 * Matches on the name as getTraderIdByName does, but returns the program path stored in the
	 * config as robot.apppath.
	 */
	private String getTraderExeByName(String name) {
		for (int i = 0; i < traderInfos.length; i++) {
			if (traderInfos[i].getName().equals(name)) {
				return traderInfos[i].getProg();
			}
		}
		return "";
	}
}
