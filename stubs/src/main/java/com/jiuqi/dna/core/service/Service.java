// Stand-in of the DNA framework's service: its published inner classes handle tasks, provide results
// and lists, and listen to events; the application creates them and calls them through Published.
package com.jiuqi.dna.core.service;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.spi.application.Application;

import java.util.List;

public class Service {

	private final String title;

	private Context serviceContext;

	protected Service(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	protected void init(Context context) throws Throwable {
	}

	protected Context createContext(Application app) {
		return new Context(app);
	}

	/** Called once by the application: makes the context, then runs init. */
	public void start(Application app) throws Throwable {
		serviceContext = createContext(app);
		init(serviceContext);
	}

	public Context getServiceContext() {
		return serviceContext;
	}

	/** What the application calls on a published inner class. */
	public interface Published {
		Object call(Object argument) throws Throwable;
	}

	public abstract class SimpleTaskMethodHandler<TTask> implements Published {

		protected SimpleTaskMethodHandler(Service service) {
		}

		protected abstract void handle(Context context, TTask task) throws Throwable;

		@SuppressWarnings("unchecked")
		public Object call(Object task) throws Throwable {
			handle(serviceContext, (TTask) task);
			return null;
		}
	}

	public abstract class OneKeyResultProvider<TResult, TKey> implements Published {

		protected OneKeyResultProvider(Service service) {
		}

		protected abstract TResult provide(Context context, TKey key) throws Throwable;

		@SuppressWarnings("unchecked")
		public Object call(Object key) throws Throwable {
			return provide(serviceContext, (TKey) key);
		}
	}

	public abstract class ResultListProvider<TResult> implements Published {

		protected ResultListProvider(Service service) {
		}

		protected abstract void provide(Context context, List<TResult> resultList) throws Throwable;

		@SuppressWarnings("unchecked")
		public Object call(Object resultList) throws Throwable {
			provide(serviceContext, (List<TResult>) resultList);
			return null;
		}
	}

	public abstract class EventListener<TEvent> implements Published {

		protected EventListener(Service service) {
		}

		protected abstract void occur(Context context, TEvent event) throws Throwable;

		@SuppressWarnings("unchecked")
		public Object call(Object event) throws Throwable {
			occur(serviceContext, (TEvent) event);
			return null;
		}
	}
}
