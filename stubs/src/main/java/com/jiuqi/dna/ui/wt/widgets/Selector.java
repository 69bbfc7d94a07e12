// Stand-in part of the DNA widget toolkit: the selection that lists and tables share. Selecting
// notifies the selection listeners as a click does; an index out of range does nothing.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.SelectionEvent;
import com.jiuqi.dna.ui.wt.events.SelectionListener;

import java.util.ArrayList;
import java.util.List;

class Selector<T extends Widget> {

	final List<SelectionListener> listeners = new ArrayList<SelectionListener>();

	final List<T> items = new ArrayList<T>();

	int selection = -1;

	void select(int index) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		selection = index;
		for (final SelectionListener listener : new ArrayList<SelectionListener>(listeners)) {
			Widget.fire(new Runnable() {
				public void run() {
					listener.widgetSelected(new SelectionEvent());
				}
			});
		}
	}

	void remove(T item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			selection = selection == index ? -1 : selection > index ? selection - 1 : selection;
		}
	}

	String mark(T item) {
		return selection >= 0 && selection < items.size() && items.get(selection) == item ? " (selected)" : "";
	}
}
