// Stand-in of the DNA widget toolkit's MenuItem; click is the user's click.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.ActionListener;

public class MenuItem extends Widget {

	private final Clickable clickable;

	public MenuItem(Menu parent, int style) {
		super(parent);
		clickable = new Clickable(style);
	}

	public MenuItem(Menu parent) {
		this(parent, 0);
	}

	public void addActionListener(ActionListener listener) {
		clickable.listeners.add(listener);
	}

	public void setSelection(boolean selection) {
		clickable.selection = selection;
	}

	public boolean getSelection() {
		return clickable.selection;
	}

	public void click() {
		clickable.click(this);
	}

	@Override
	String describe() {
		return clickable.describe();
	}
}
