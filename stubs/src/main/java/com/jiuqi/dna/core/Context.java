// Stand-in of the DNA framework's context: every call goes to the one application of this JVM.
package com.jiuqi.dna.core;

import com.jiuqi.dna.core.invoke.AsyncHandle;
import com.jiuqi.dna.core.invoke.SimpleTask;
import com.jiuqi.dna.core.service.AsyncInfo;
import com.jiuqi.dna.core.spi.application.Application;

import java.util.List;

public class Context {

	protected final Application app;

	public Context(Application app) {
		this.app = app;
	}

	/** Runs the task's handler in this thread; its exceptions reach the caller as they are. */
	public void handle(SimpleTask task) {
		app.handle(task);
	}

	public AsyncHandle asyncHandle(SimpleTask task) {
		return app.asyncHandle(task, null);
	}

	public AsyncHandle asyncHandle(SimpleTask task, AsyncInfo info) {
		return app.asyncHandle(task, info);
	}

	public <T> T find(Class<T> resultClass, Object key) {
		return app.find(resultClass, key);
	}

	public <T> List<T> getList(Class<T> resultClass) {
		return app.getList(resultClass, null, null);
	}

	public <T> List<T> getList(Class<T> resultClass, Filter<? super T> filter) {
		return app.getList(resultClass, filter, null);
	}

	public <T> List<T> getList(Class<T> resultClass, java.util.Comparator<? super T> comparator) {
		return app.getList(resultClass, null, comparator);
	}

	public <T> List<T> getList(Class<T> resultClass, Filter<? super T> filter,
			java.util.Comparator<? super T> comparator) {
		return app.getList(resultClass, filter, comparator);
	}

	/** Hands the event to its listeners in this thread; a listener's exception reaches the caller. */
	public void dispatch(Object event) {
		app.dispatch(event);
	}
}
