// Stand-in of the DNA application: reads every META-INF/dna.xml, starts the registered services,
// publishes their @Publish inner classes by generic argument, and runs tasks, finds, lists and events.
package com.jiuqi.dna.core.spi.application;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.Filter;
import com.jiuqi.dna.core.invoke.AsyncHandle;
import com.jiuqi.dna.core.invoke.SimpleTask;
import com.jiuqi.dna.core.resource.ResourceService;
import com.jiuqi.dna.core.service.AsyncInfo;
import com.jiuqi.dna.core.service.Publish;
import com.jiuqi.dna.core.service.Service;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Application {

	private final Map<Class<?>, Service.Published> handlers = new HashMap<Class<?>, Service.Published>();
	private final Map<Class<?>, Service.Published> providers = new HashMap<Class<?>, Service.Published>();
	private final Map<Class<?>, Service.Published> listProviders = new HashMap<Class<?>, Service.Published>();
	private final Map<Class<?>, ResourceService<?, ?, ?>> resourceServices = new HashMap<Class<?>, ResourceService<?, ?, ?>>();
	private final Map<Class<?>, List<Service.Published>> listeners = new HashMap<Class<?>, List<Service.Published>>();
	private final Map<String, String> pages = new HashMap<String, String>();
	private final List<String> consoleEntries = new ArrayList<String>();
	private final List<AsyncHandle> pending = new CopyOnWriteArrayList<AsyncHandle>();
	private final Context context = new Context(this);

	private static final ThreadFactory DAEMONS = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "dna-async");
			thread.setDaemon(true);
			return thread;
		}
	};
	private final ExecutorService executor = Executors.newCachedThreadPool(DAEMONS);
	private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, DAEMONS);

	void start() {
		try {
			List<Service> services = new ArrayList<Service>();
			Enumeration<URL> urls = getClass().getClassLoader().getResources("META-INF/dna.xml");
			while (urls.hasMoreElements()) {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(urls.nextElement().openStream()).getDocumentElement();
				NodeList list = root.getElementsByTagName("service");
				for (int i = 0; i < list.getLength(); i++) {
					Constructor<?> c = Class.forName(((Element) list.item(i)).getAttribute("class"))
							.getDeclaredConstructor();
					c.setAccessible(true);
					services.add((Service) c.newInstance());
				}
				list = root.getElementsByTagName("page");
				for (int i = 0; i < list.getLength(); i++) {
					Element page = (Element) list.item(i);
					pages.put(page.getAttribute("name"), page.getAttribute("class"));
				}
				list = root.getElementsByTagName("console-entry");
				for (int i = 0; i < list.getLength(); i++) {
					consoleEntries.add(((Element) list.item(i)).getAttribute("class"));
				}
			}
			for (Service service : services) {
				service.start(this);
				publish(service);
			}
			for (Service service : services) {
				if (service instanceof ResourceService) {
					((ResourceService<?, ?, ?>) service).startResources();
				}
			}
		} catch (Throwable t) {
			throw new IllegalStateException("the application failed to start: " + t, t);
		}
	}

	private void publish(Service service) throws Exception {
		for (Class<?> c = service.getClass(); c != Service.class; c = c.getSuperclass()) {
			for (Class<?> inner : c.getDeclaredClasses()) {
				if (!inner.isAnnotationPresent(Publish.class)) {
					continue;
				}
				Constructor<?> constructor = inner.getDeclaredConstructor(c);
				constructor.setAccessible(true);
				Service.Published published = (Service.Published) constructor.newInstance(service);
				ParameterizedType base = (ParameterizedType) inner.getGenericSuperclass();
				String kind = ((Class<?>) base.getRawType()).getSimpleName();
				Class<?> key = rawClass(base.getActualTypeArguments()[0]);
				if (kind.equals("SimpleTaskMethodHandler")) {
					handlers.put(key, published);
				} else if (kind.equals("OneKeyResultProvider")) {
					providers.put(key, published);
				} else if (kind.equals("ResultListProvider")) {
					listProviders.put(key, published);
				} else if (kind.equals("EventListener")) {
					if (!listeners.containsKey(key)) {
						listeners.put(key, new ArrayList<Service.Published>());
					}
					listeners.get(key).add(published);
				} else if (kind.equals("OneKeyResourceProvider")) {
					Class<?> facade = rawClass(((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0]);
					providers.put(facade, published);
					resourceServices.put(facade, (ResourceService<?, ?, ?>) service);
				}
			}
		}
	}

	private static Class<?> rawClass(Type type) {
		return (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
	}

	/** Rethrows any throwable without wrapping it, so callers see the handler's own exception. */
	@SuppressWarnings("unchecked")
	public static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
		throw (T) t;
	}

	public Context getContext() {
		return context;
	}

	public File getDNAWork() {
		return new File(System.getProperty("dna.work", "work"));
	}

	public String getPageClass(String name) {
		return pages.get(name);
	}

	public List<String> getConsoleEntries() {
		return consoleEntries;
	}

	public void handle(SimpleTask task) {
		Service.Published handler = handlers.get(task.getClass());
		if (handler == null) {
			throw new IllegalStateException("no handler for " + task.getClass().getName());
		}
		try {
			handler.call(task);
		} catch (Throwable t) {
			throw sneaky(t);
		}
	}

	public AsyncHandle asyncHandle(final SimpleTask task, AsyncInfo info) {
		final AsyncHandle handle = new AsyncHandle();
		Runnable run = new Runnable() {
			public void run() {
				Throwable error = null;
				try {
					handle(task);
				} catch (Throwable t) {
					error = t;
				}
				handle.finish(error);
				pending.remove(handle);
			}
		};
		if (info != null && info.getDelay() > 0) {
			scheduler.schedule(run, info.getDelay(), TimeUnit.MILLISECONDS);
		} else {
			pending.add(handle);
			executor.execute(run);
		}
		return handle;
	}

	/** Waits until every task started without a delay has finished, those they start included. */
	public void awaitAsync() {
		while (!pending.isEmpty()) {
			for (AsyncHandle handle : pending) {
				try {
					handle.waitFor();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				pending.remove(handle);
			}
		}
	}

	/** The delayed tasks waiting for their time. */
	public int getScheduledCount() {
		return scheduler.getQueue().size();
	}

	@SuppressWarnings("unchecked")
	public <T> T find(Class<T> resultClass, Object key) {
		Service.Published provider = providers.get(resultClass);
		if (provider == null) {
			throw new IllegalStateException("no provider for " + resultClass.getName());
		}
		try {
			return (T) provider.call(key);
		} catch (Throwable t) {
			throw sneaky(t);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList(Class<T> resultClass, Filter<? super T> filter, Comparator<? super T> comparator) {
		List<T> list = new ArrayList<T>();
		try {
			if (resourceServices.containsKey(resultClass)) {
				list.addAll((List<T>) resourceServices.get(resultClass).list());
			} else if (listProviders.containsKey(resultClass)) {
				listProviders.get(resultClass).call(list);
			} else {
				throw new IllegalStateException("no list provider for " + resultClass.getName());
			}
		} catch (Throwable t) {
			throw sneaky(t);
		}
		if (filter != null) {
			for (Iterator<T> it = list.iterator(); it.hasNext();) {
				if (!filter.accept(it.next())) {
					it.remove();
				}
			}
		}
		if (comparator != null) {
			Collections.sort(list, comparator);
		}
		return list;
	}

	public void dispatch(Object event) {
		List<Service.Published> list = listeners.get(event.getClass());
		if (list == null) {
			return;
		}
		for (Service.Published listener : list) {
			try {
				listener.call(event);
			} catch (Throwable t) {
				throw sneaky(t);
			}
		}
	}
}
