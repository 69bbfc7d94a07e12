// Stand-in of the DNA widget toolkit's page: a composite that reaches the application's context.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.spi.application.AppUtil;

public class Page extends Composite {

	public Page(Composite parent) {
		super(parent);
	}

	public Context getContext() {
		return AppUtil.getDefaultApp().getContext();
	}

	/** The window this page lies in. */
	public Object getParentWindowHandle() {
		Widget widget = this;
		while (widget.parent != null) {
			widget = widget.parent;
		}
		return widget;
	}
}
