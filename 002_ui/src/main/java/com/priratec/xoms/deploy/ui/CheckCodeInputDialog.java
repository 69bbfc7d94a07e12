package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.jiuqi.dna.ui.wt.graphics.ImageDescriptor;
import com.jiuqi.dna.ui.wt.layouts.GridData;
import com.jiuqi.dna.ui.wt.layouts.GridLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Control;
import com.jiuqi.dna.ui.wt.widgets.Label;
import com.jiuqi.dna.ui.wt.widgets.Text;

/**
 * Shows a check-code image and asks for the code. The typed code is kept only when OK is pressed.
 */
public class CheckCodeInputDialog extends StyledWindow {

	private Text checkCodeText;

	private String checkCode;

	public CheckCodeInputDialog(Object parentWindowHandle, Control parent, byte[] image) {
		// 256 | 512: OK and cancel
		super(parentWindowHandle, parent, 131136, 768);
		setSize(300, 200);
		setTitle("请输入验证码");
		Composite contentArea = getContentArea();
		contentArea.setLayout(new GridLayout());
		Label imageLabel = new Label(contentArea);
		imageLabel.setImage(ImageDescriptor.createImageDescriptor(image));
		Label label = new Label(contentArea);
		label.setText("验证码：");
		checkCodeText = new Text(contentArea);
		checkCodeText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
	}

	/**
	 * The typed code after OK, null after cancel or close.
	 */
	public String getCheckCode() {
		return checkCode;
	}

	@Override
	protected int handleButtonPressed(int buttonType) {
		if (buttonType == 256) {
			checkCode = checkCodeText.getText();
		}
		return buttonType;
	}

}
