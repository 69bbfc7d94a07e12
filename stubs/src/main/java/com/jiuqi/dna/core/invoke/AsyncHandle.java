// Stand-in of the DNA framework's handle of a task run in the background.
package com.jiuqi.dna.core.invoke;

public class AsyncHandle {

	private boolean done;

	private Throwable exception;

	public synchronized Throwable getException() {
		return exception;
	}

	public synchronized boolean isDone() {
		return done;
	}

	public synchronized void finish(Throwable exception) {
		this.exception = exception;
		done = true;
		notifyAll();
	}

	public synchronized void waitFor() throws InterruptedException {
		while (!done) {
			wait();
		}
	}
}
