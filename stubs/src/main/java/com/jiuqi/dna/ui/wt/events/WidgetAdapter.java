// Stand-in of the DNA widget toolkit's empty widget listener.
package com.jiuqi.dna.ui.wt.events;

public abstract class WidgetAdapter implements WidgetListener {

	public void widgetDisposed(WidgetEvent event) {
	}
}
