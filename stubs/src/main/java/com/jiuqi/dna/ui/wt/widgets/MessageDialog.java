// Stand-in of the DNA widget toolkit's message window: a confirmation or an alert.
package com.jiuqi.dna.ui.wt.widgets;

public class MessageDialog extends Shell {

	private int focusedButton;

	private MessageDialog(String message) {
		setText(message);
	}

	public static MessageDialog confirm(String message) {
		return new MessageDialog(message);
	}

	public static MessageDialog alert(String message) {
		return new MessageDialog(message);
	}

	public void setFocusedButton(int button) {
		focusedButton = button;
	}
}
