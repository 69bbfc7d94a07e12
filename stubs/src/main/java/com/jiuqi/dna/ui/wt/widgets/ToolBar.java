// Stand-in of the DNA widget toolkit's tool bar.
package com.jiuqi.dna.ui.wt.widgets;

public class ToolBar extends Control {

	public ToolBar(Composite parent) {
		this(parent, 0);
	}

	public ToolBar(Composite parent, int style) {
		super(parent, style);
	}
}
