// Stand-in of the DNA framework's inserter handed to ResourceService.initResources.
package com.jiuqi.dna.core.resource;

public interface ResourceInserter<TFacade, TImpl, TKeysHolder> {

	void putResource(TImpl resource);
}
