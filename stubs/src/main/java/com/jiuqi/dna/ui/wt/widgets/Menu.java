// Stand-in of the DNA widget toolkit's drop-down menu.
package com.jiuqi.dna.ui.wt.widgets;

public class Menu extends Widget {

	public Menu(Control parent) {
		super(parent);
	}
}
