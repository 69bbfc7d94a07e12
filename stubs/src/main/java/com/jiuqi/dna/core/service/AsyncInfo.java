// Stand-in of the DNA framework's async options: the delay before a task runs once.
package com.jiuqi.dna.core.service;

public class AsyncInfo {

	private final long delay;

	public AsyncInfo(long delay) {
		this.delay = delay;
	}

	public long getDelay() {
		return delay;
	}
}
