// Stand-in of the DNA widget toolkit's tab folder; every tab's content exists at once.
package com.jiuqi.dna.ui.wt.widgets;

public class TabFolder extends Composite {

	public TabFolder(Composite parent) {
		super(parent);
	}
}
