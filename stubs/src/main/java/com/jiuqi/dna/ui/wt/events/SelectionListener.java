// Stand-in of the DNA widget toolkit's selection listener.
package com.jiuqi.dna.ui.wt.events;

public interface SelectionListener {

	void widgetSelected(SelectionEvent e);
}
