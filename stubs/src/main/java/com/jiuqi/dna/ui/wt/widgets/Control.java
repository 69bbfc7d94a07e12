// Stand-in of the DNA widget toolkit's control.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.graphics.Color;

public class Control extends Widget {

	private Object layoutData;

	private Color background;

	Control(Widget parent, int style) {
		super(parent);
	}

	public Control(Composite parent, int style) {
		this((Widget) parent, style);
	}

	public void setLayoutData(Object layoutData) {
		this.layoutData = layoutData;
	}

	public void setBackground(Color background) {
		this.background = background;
	}
}
