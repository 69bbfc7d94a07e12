// Stand-in of the DNA widget toolkit's selection event.
package com.jiuqi.dna.ui.wt.events;

public class SelectionEvent {
}
