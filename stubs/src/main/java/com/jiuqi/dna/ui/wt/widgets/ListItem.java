// Stand-in of the DNA widget toolkit's list item.
package com.jiuqi.dna.ui.wt.widgets;

public class ListItem extends Widget {

	public ListItem(List parent) {
		super(parent);
		parent.selector.items.add(this);
	}

	@Override
	public void dispose() {
		((List) parent).selector.remove(this);
		super.dispose();
	}

	@Override
	String describe() {
		return ((List) parent).selector.mark(this);
	}
}
