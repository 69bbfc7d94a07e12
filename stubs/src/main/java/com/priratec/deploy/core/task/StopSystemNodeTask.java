// Stand-in of the deploy console's task: stops a node's process.
package com.priratec.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

public class StopSystemNodeTask extends SimpleTask {

	private final String type, address, processId;

	private final int port;

	public StopSystemNodeTask(String type, String address, int port, String processId) {
		this.type = type;
		this.address = address;
		this.port = port;
		this.processId = processId;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public String getProcessId() {
		return processId;
	}
}
