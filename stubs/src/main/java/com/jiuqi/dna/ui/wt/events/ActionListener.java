// Stand-in of the DNA widget toolkit's action listener.
package com.jiuqi.dna.ui.wt.events;

public interface ActionListener {

	void actionPerformed(ActionEvent e);
}
