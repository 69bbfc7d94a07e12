// Stand-in of the DNA widget toolkit's number box.
package com.jiuqi.dna.ui.wt.widgets;

public class Spinner extends Control {

	private int minimum;

	private int maximum = 100;

	private int selection;

	public Spinner(Composite parent) {
		super(parent, 0);
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	/** Also the user's typing: the value is kept within the minimum and the maximum. */
	public void setSelection(int selection) {
		this.selection = Math.max(minimum, Math.min(maximum, selection));
	}

	public int getSelection() {
		return selection;
	}

	@Override
	String describe() {
		return " = " + selection;
	}
}
