// Stand-in of the deploy console's node settings form, filled by a subsystem.
package com.priratec.deploy.ui;

import com.jiuqi.dna.ui.wt.widgets.Composite;

import org.json.JSONObject;

public abstract class SystemNodeConfigPage {

	public abstract void initContent(Composite contentArea, JSONObject configObject);

	public abstract void saveConfig(JSONObject configObject);

	public String getDefaultCmdline() {
		return "";
	}
}
