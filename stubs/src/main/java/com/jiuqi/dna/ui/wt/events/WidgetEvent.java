// Stand-in of the DNA widget toolkit's widget event.
package com.jiuqi.dna.ui.wt.events;

public class WidgetEvent {
}
