// Stand-in of the DNA widget toolkit's list; select is the user's click on an item.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.SelectionListener;

public class List extends Control {

	final Selector<ListItem> selector = new Selector<ListItem>();

	public List(Composite parent) {
		super(parent, 0);
	}

	public void addSelectionListener(SelectionListener listener) {
		selector.listeners.add(listener);
	}

	public ListItem[] getSelection() {
		return selector.selection < 0 ? new ListItem[0] : new ListItem[] { selector.items.get(selector.selection) };
	}

	public int getSelectionIndex() {
		return selector.selection;
	}

	public ListItem[] getItems() {
		return selector.items.toArray(new ListItem[0]);
	}

	public void setSelection(int index) {
		selector.select(index);
	}

	public void select(final int index) {
		getDisplay().act(new Runnable() {
			public void run() {
				selector.select(index);
			}
		});
	}
}
