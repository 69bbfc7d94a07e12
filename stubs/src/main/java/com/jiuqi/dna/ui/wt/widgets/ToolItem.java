// Stand-in of the DNA widget toolkit's ToolItem; click is the user's click.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.ActionListener;

public class ToolItem extends Widget {

	private final Clickable clickable;

	public ToolItem(ToolBar parent, int style) {
		super(parent);
		clickable = new Clickable(style);
	}

	private Menu menu;

	public ToolItem(ToolBar parent) {
		this(parent, 0);
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public Menu getMenu() {
		return menu;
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
