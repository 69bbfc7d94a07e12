// Stand-in of the DNA widget toolkit's split pane of two composites.
package com.jiuqi.dna.ui.wt.widgets;

public class SashForm extends Composite {

	private final Composite first;

	private final Composite second;

	private String weights;

	public SashForm(Composite parent) {
		this(parent, 0);
	}

	public SashForm(Composite parent, int style) {
		super(parent, style);
		first = new Composite(this);
		second = new Composite(this);
	}

	public void setWeights(String weights) {
		this.weights = weights;
	}

	public Composite getFirstComposite() {
		return first;
	}

	public Composite getSecondComposite() {
		return second;
	}
}
