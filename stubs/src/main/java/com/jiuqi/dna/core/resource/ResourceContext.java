// Stand-in of the DNA framework's resource context: the context of a ResourceService's handlers,
// over that service's one map of resources.
package com.jiuqi.dna.core.resource;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.spi.application.Application;

public class ResourceContext<TFacade, TImpl, TKeysHolder> extends Context
		implements ResourceInserter<TFacade, TImpl, TKeysHolder> {

	private final ResourceService<TFacade, TImpl, TKeysHolder> service;

	ResourceContext(Application app, ResourceService<TFacade, TImpl, TKeysHolder> service) {
		super(app);
		this.service = service;
	}

	public void putResource(TImpl resource) {
		service.put(resource);
	}

	public void removeResource(Object key) {
		service.resources.remove(key);
	}

	/** The stored resource to change; postModifiedResource stores it back. */
	public TImpl modifyResource(Object key) {
		return service.resources.get(key);
	}

	public void postModifiedResource(TImpl resource) {
		service.put(resource);
	}
}
