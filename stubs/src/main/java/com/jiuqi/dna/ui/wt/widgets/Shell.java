// Stand-in of a window of the DNA widget toolkit: it is in the display's list of open windows until it
// closes; press is the user's click on one of its buttons.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.SelectionEvent;
import com.jiuqi.dna.ui.wt.events.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class Shell extends Composite {

	private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	private int returnCode;

	public Shell() {
		super((Widget) null, 0);
		getDisplay().windows.add(this);
	}

	public void setTitle(String title) {
		setText(title);
	}

	public String getTitle() {
		return getText();
	}

	public void setSize(int width, int height) {
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	/** Called by press with the button; windows that have a handler of their own override it. */
	protected void buttonPressed(int button) {
	}

	/** The user's click on a button: 256 OK/yes, 512 cancel, 64 close. */
	public void press(final int button) {
		getDisplay().act(new Runnable() {
			public void run() {
				returnCode = button;
				buttonPressed(button);
				for (final SelectionListener listener : new ArrayList<SelectionListener>(selectionListeners)) {
					fire(new Runnable() {
						public void run() {
							listener.widgetSelected(new SelectionEvent());
						}
					});
				}
				close();
			}
		});
	}

	public void close() {
		dispose();
	}

	@Override
	public void dispose() {
		getDisplay().windows.remove(this);
		super.dispose();
	}
}
