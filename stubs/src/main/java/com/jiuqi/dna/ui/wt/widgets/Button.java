// Stand-in of the DNA widget toolkit's Button; click is the user's click.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.ActionListener;

public class Button extends Control {

	private final Clickable clickable;

	public Button(Composite parent, int style) {
		super(parent, style);
		clickable = new Clickable(style);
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
