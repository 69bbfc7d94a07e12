// Stand-in of the DNA framework's resource service: one map of resources, keyed by its
// OneKeyResourceProvider's getKey1, found and listed by its facade class.
package com.jiuqi.dna.core.resource;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.service.Service;
import com.jiuqi.dna.core.spi.application.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceService<TFacade, TImpl, TKeysHolder> extends Service {

	final Map<Object, TImpl> resources = new ConcurrentHashMap<Object, TImpl>();

	private OneKeyResourceProvider<?> keyProvider;

	protected ResourceService(String title) {
		super(title);
	}

	@Override
	protected Context createContext(Application app) {
		return new ResourceContext<TFacade, TImpl, TKeysHolder>(app, this);
	}

	@SuppressWarnings("unchecked")
	private ResourceContext<TFacade, TImpl, TKeysHolder> resourceContext() {
		return (ResourceContext<TFacade, TImpl, TKeysHolder>) getServiceContext();
	}

	protected void initResources(Context context, ResourceInserter<TFacade, TImpl, TKeysHolder> initializer)
			throws Throwable {
	}

	/** Called by the application once the published classes exist. */
	public void startResources() throws Throwable {
		initResources(resourceContext(), resourceContext());
	}

	@SuppressWarnings("unchecked")
	void put(TImpl resource) {
		resources.put(keyProvider.getKey1((TFacade) resource), resource);
	}

	public TImpl get(Object key) {
		return key == null ? null : resources.get(key);
	}

	public List<TImpl> list() {
		return new ArrayList<TImpl>(resources.values());
	}

	public abstract class SimpleTaskMethodHandler<TTask> implements Published {

		protected SimpleTaskMethodHandler(Service service) {
		}

		protected abstract void handle(ResourceContext<TFacade, TImpl, TKeysHolder> context, TTask task)
				throws Throwable;

		@SuppressWarnings("unchecked")
		public Object call(Object task) throws Throwable {
			handle(resourceContext(), (TTask) task);
			return null;
		}
	}

	public abstract class OneKeyResourceProvider<TKey1> implements Published {

		protected OneKeyResourceProvider(Service service) {
			keyProvider = this;
		}

		protected abstract TKey1 getKey1(TFacade keysHolder);

		public Object call(Object key) {
			return get(key);
		}
	}
}
