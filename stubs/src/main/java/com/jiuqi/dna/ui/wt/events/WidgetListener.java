// Stand-in of the DNA widget toolkit's widget listener.
package com.jiuqi.dna.ui.wt.events;

public interface WidgetListener {

	void widgetDisposed(WidgetEvent event);
}
