// Stand-in of the deploy console's task: copies a file into a server's agent folder under a name.
package com.priratec.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

import java.io.File;

public class UploadFileTask extends SimpleTask {

	private final String address, fileName;

	private final File file;

	public UploadFileTask(String address, String fileName, File file) {
		this.address = address;
		this.fileName = fileName;
		this.file = file;
	}

	public String getAddress() {
		return address;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}
}
