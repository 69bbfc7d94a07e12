// Stand-in of the deploy console's task: the text of a node's config on its agent, null when there is none.
package com.priratec.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

public class LoadConfigSystemNodeTask extends SimpleTask {

	private final String type, address;

	private final int port;

	private String configContent;

	public LoadConfigSystemNodeTask(String type, String address, int port) {
		this.type = type;
		this.address = address;
		this.port = port;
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

	public String getConfigContent() {
		return configContent;
	}

	public void setConfigContent(String configContent) {
		this.configContent = configContent;
	}
}
