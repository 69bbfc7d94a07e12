// Stand-in of the DNA widget toolkit's combo box; setText is also the user's choice or typing.
package com.jiuqi.dna.ui.custom.combo;

import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Control;

import java.util.ArrayList;
import java.util.List;

public class ComboList extends Control {

	private final List<String> items = new ArrayList<String>();

	public ComboList(Composite parent) {
		super(parent, 0);
		setText("");
	}

	public void addItem(String item) {
		items.add(item);
	}

	public List<String> getItems() {
		return items;
	}
}
