// Stand-in of the deploy console's extension point of a subsystem's node page.
package com.priratec.deploy.ui;

import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.priratec.deploy.core.entity.SystemNodeInfo;

import org.json.JSONObject;

public interface SystemNodeManageExtend {

	SystemNodeManageAction[] getActions();

	SystemNodeConfigPage createSystemNodeConfigPage(Composite parent, SystemNodeInfo systemNodeInfo, JSONObject config);
}
