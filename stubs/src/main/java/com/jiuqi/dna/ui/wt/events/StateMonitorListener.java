// Stand-in of the DNA widget toolkit's state-monitor timer listener.
package com.jiuqi.dna.ui.wt.events;

public interface StateMonitorListener {

	void stateMonitorCheck(StateMonitorEvent event);
}
