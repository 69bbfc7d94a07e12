// Stand-in of the DNA widget toolkit's mouse event.
package com.jiuqi.dna.ui.wt.events;

public class MouseEvent {
}
