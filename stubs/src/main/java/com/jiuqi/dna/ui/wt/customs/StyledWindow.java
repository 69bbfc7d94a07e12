// Stand-in of the DNA widget toolkit's styled window: a window with a content area and buttons.
package com.jiuqi.dna.ui.wt.customs;

import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Control;
import com.jiuqi.dna.ui.wt.widgets.Shell;

public class StyledWindow extends Shell {

	private final Composite contentArea;

	public StyledWindow(Object parentWindowHandle, Control parent, int style, int buttons) {
		contentArea = new Composite(this);
	}

	public Composite getContentArea() {
		return contentArea;
	}

	protected int handleButtonPressed(int buttonType) {
		return buttonType;
	}

	@Override
	protected void buttonPressed(int button) {
		handleButtonPressed(button);
	}
}
