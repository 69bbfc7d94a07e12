// Stand-in of the DNA widget toolkit's table row.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.graphics.Color;
import com.jiuqi.dna.ui.wt.graphics.ImageDescriptor;

import java.util.HashMap;
import java.util.Map;

public class TableItem extends Widget {

	private final Map<Integer, String> texts = new HashMap<Integer, String>();

	private final Map<Integer, ImageDescriptor> images = new HashMap<Integer, ImageDescriptor>();

	private Color foreground;

	public TableItem(Table parent) {
		super(parent);
		parent.selector.items.add(this);
	}

	/** The first column's text. */
	@Override
	public String getText() {
		return getText(0);
	}

	public String getText(int column) {
		return texts.containsKey(column) ? texts.get(column) : "";
	}

	public void setText(int column, String text) {
		texts.put(column, text);
		if (column == 0) {
			this.text = text;
		}
	}

	public void setImage(int column, ImageDescriptor image) {
		images.put(column, image);
	}

	public ImageDescriptor getImage(int column) {
		return images.get(column);
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getForeground() {
		return foreground;
	}

	@Override
	public void dispose() {
		((Table) parent).selector.remove(this);
		super.dispose();
	}

	@Override
	String describe() {
		StringBuilder row = new StringBuilder();
		int count = Math.max(((Table) parent).getColumns().length, texts.size());
		for (int i = 1; i < count; i++) {
			row.append(" | ").append(getText(i));
			if (images.containsKey(i)) {
				row.append(" <image ").append(images.get(i)).append('>');
			}
		}
		return row + (foreground != null ? " (" + foreground + ")" : "") + ((Table) parent).selector.mark(this);
	}
}
