// Stand-in of the deploy console's task: reads a server's state once.
package com.priratec.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

public class SyncServerInfoOnceTask extends SimpleTask {

	private final String address;

	public SyncServerInfoOnceTask(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
