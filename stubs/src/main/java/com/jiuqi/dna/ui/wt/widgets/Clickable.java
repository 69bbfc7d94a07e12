// Stand-in part of the DNA widget toolkit: what buttons, tool items and menu items share. A check
// item (style 32) flips its selection when clicked; a disabled one can't be clicked.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.ActionEvent;
import com.jiuqi.dna.ui.wt.events.ActionListener;

import java.util.ArrayList;
import java.util.List;

class Clickable {

	final List<ActionListener> listeners = new ArrayList<ActionListener>();

	final boolean check;

	boolean selection;

	Clickable(int style) {
		check = (style & 32) != 0;
	}

	void click(final Widget widget) {
		if (!widget.isEnabled()) {
			return;
		}
		widget.getDisplay().act(new Runnable() {
			public void run() {
				if (check) {
					selection = !selection;
				}
				for (final ActionListener listener : new ArrayList<ActionListener>(listeners)) {
					Widget.fire(new Runnable() {
						public void run() {
							listener.actionPerformed(new ActionEvent());
						}
					});
				}
			}
		});
	}

	String describe() {
		return check ? (selection ? " [x]" : " [ ]") : "";
	}
}
