// Stand-in of the DNA widget toolkit's text change event.
package com.jiuqi.dna.ui.wt.events;

public class DocumentEvent {
}
