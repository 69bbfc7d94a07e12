// Stand-in of the DNA widget toolkit's label.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.graphics.ImageDescriptor;

public class Label extends Control {

	private ImageDescriptor image;

	public Label(Composite parent) {
		super(parent, 0);
	}

	public void setImage(ImageDescriptor image) {
		this.image = image;
	}

	public ImageDescriptor getImage() {
		return image;
	}

	@Override
	String describe() {
		return image != null ? " <image " + image + ">" : "";
	}
}
