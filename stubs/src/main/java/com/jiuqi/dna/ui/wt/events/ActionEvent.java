// Stand-in of the DNA widget toolkit's action event: the modifier keys held during the click.
package com.jiuqi.dna.ui.wt.events;

public class ActionEvent {

	public boolean ALT;

	public boolean SHIFT;
}
