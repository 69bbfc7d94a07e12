// Stand-in of the DNA widget toolkit's tab, holding its content's composite.
package com.jiuqi.dna.ui.wt.widgets;

public class TabItem extends Widget {

	private final Composite composite;

	public TabItem(TabFolder parent) {
		super(parent);
		composite = new Composite(this, 0);
	}

	public Composite getComposite() {
		return composite;
	}
}
