package com.priratec.xoms.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;
import com.priratec.deploy.core.entity.SystemNodeInfo;

/**
 * Drops the stored status of a node's robot.
 */
public class ClearRobotStatusTask extends SimpleTask {

	private SystemNodeInfo nodeInfo;

	public ClearRobotStatusTask(SystemNodeInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
	}

	public SystemNodeInfo getNodeInfo() {
		return nodeInfo;
	}
}
