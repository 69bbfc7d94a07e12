// Stand-in of the DNA widget toolkit's double click listener.
package com.jiuqi.dna.ui.wt.events;

public interface MouseDoubleClickListener {

	void doubleClick(MouseEvent e);
}
