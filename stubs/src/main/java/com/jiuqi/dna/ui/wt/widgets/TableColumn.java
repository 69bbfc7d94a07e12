// Stand-in of the DNA widget toolkit's table column: it only holds its values.
package com.jiuqi.dna.ui.wt.widgets;

public class TableColumn {

	private final String text;

	public TableColumn(String text, int style, int alignment, int width, int sortType) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
