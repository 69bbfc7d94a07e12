// Stand-in of the DNA widget toolkit's situation: what the host knows of the logged-in user's session.
package com.jiuqi.dna.ui.wt.widgets;

import java.util.ArrayList;
import java.util.List;

public class Situation {

	private final List<Object> items = new ArrayList<Object>();

	public void put(Object item) {
		items.add(item);
	}

	public Object find(Class<?> type) {
		for (Object item : items) {
			if (type.isInstance(item)) {
				return item;
			}
		}
		return null;
	}
}
