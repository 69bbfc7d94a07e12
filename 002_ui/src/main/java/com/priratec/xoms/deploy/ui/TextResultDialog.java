/*
 * Shows a text result in a 960×600 window, pretty-printed with an indent of 4 when the text parses
 * as a JSON object and shown unchanged otherwise.
 */
package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.jiuqi.dna.ui.wt.layouts.FillLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Control;
import com.jiuqi.dna.ui.wt.widgets.Text;

import org.json.JSONObject;

public class TextResultDialog extends StyledWindow {

	public TextResultDialog(Control parent, String text) {
		super(null, parent, 131136, 64);
		setSize(960, 600);
		setTitle("执行结果");
		Composite contentArea = this.getContentArea();
		contentArea.setLayout(new FillLayout());
		Text textArea = new Text(contentArea, 770);
		try {
			// Any parse failure, including text that is a JSON array or plain text, falls back to
			// the raw text.
			JSONObject json = new JSONObject(text);
			textArea.setText(json.toString(4));
		} catch (Throwable t) {
			textArea.setText(text);
		}
	}

	@Override
	protected int handleButtonPressed(int buttonType) {
		// Returns 64 for every button type, the same value passed as the constructor's last
		// argument.
		return 64;
	}

}
