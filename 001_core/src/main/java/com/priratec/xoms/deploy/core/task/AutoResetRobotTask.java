package com.priratec.xoms.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;
import com.priratec.deploy.core.entity.SystemNodeInfo;

/**
 * Restarts the robot of a node and records the outcome as its status.
 */
public class AutoResetRobotTask extends SimpleTask {

	private SystemNodeInfo nodeInfo;

	public AutoResetRobotTask(SystemNodeInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
	}

	public SystemNodeInfo getNodeInfo() {
		return nodeInfo;
	}
}
