// Stand-in of the DNA widget toolkit's state-monitor timer event.
package com.jiuqi.dna.ui.wt.events;

public class StateMonitorEvent {
}
