/*
 * Opens a 1024 by 768 window titled as a screen capture, showing the given image bytes in one
 * label that fills the content area.
 */
package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.jiuqi.dna.ui.wt.graphics.ImageDescriptor;
import com.jiuqi.dna.ui.wt.layouts.FillLayout;
import com.jiuqi.dna.ui.wt.widgets.Control;
import com.jiuqi.dna.ui.wt.widgets.Label;

/**
 * Window that shows an image, such as a robot's screen.
 */
public class ImageViewDialog extends StyledWindow {

	public ImageViewDialog(Object parentWindowHandle, Control parent, byte[] image) {
		super(parentWindowHandle, parent, 131136, 64);
		setSize(1024, 768);
		setTitle("屏幕抓图");
		getContentArea().setLayout(new FillLayout());
		Label imageLabel = new Label(getContentArea());
		imageLabel.setImage(ImageDescriptor.createImageDescriptor(image));
	}

}
