// Stand-in of the deploy console's task: prepares a node's packages and starts it.
package com.priratec.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

public class StartSystemNodeTask extends SimpleTask {

	private final String type, address;

	private final int port;

	private final boolean debug;

	public StartSystemNodeTask(String type, String address, int port, boolean debug) {
		this.type = type;
		this.address = address;
		this.port = port;
		this.debug = debug;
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
}
