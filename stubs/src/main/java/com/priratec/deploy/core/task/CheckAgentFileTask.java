// Stand-in of the deploy console's task: whether a file lies in a server's agent folder.
package com.priratec.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

public class CheckAgentFileTask extends SimpleTask {

	private final String address, fileName;

	private boolean exist;

	public CheckAgentFileTask(String address, String fileName) {
		this.address = address;
		this.fileName = fileName;
	}

	public String getAddress() {
		return address;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}
}
