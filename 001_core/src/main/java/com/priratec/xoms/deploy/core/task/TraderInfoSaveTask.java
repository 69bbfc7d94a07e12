/*
 * Carries a trader name and the text to save for it; the tests expect a name holding a slash or
 * backslash to be rejected.
 */
package com.priratec.xoms.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

/**
 * Saves a trader's control parameters as &lt;name&gt;.ini.
 */
public class TraderInfoSaveTask extends SimpleTask {

	private String name;

	private String content;

	public TraderInfoSaveTask(String name, String content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
