// Stand-in of the DNA widget toolkit's text change listener.
package com.jiuqi.dna.ui.wt.events;

public interface DocumentListener {

	void documentUpdate(DocumentEvent e);
}
