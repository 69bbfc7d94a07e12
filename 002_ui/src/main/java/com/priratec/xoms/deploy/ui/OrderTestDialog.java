/*
 * Dialog that shows order or cancel fields depending on mode and sends them to a trade robot on
 * OK. The constructor creates only the fields for its mode, and handleButtonPressed checks the
 * same mode, so it never reads the other mode's null fields. On OK it builds a JSON parameter
 * object from the text fields and runs an InvokeRobotTask asynchronously under a progress dialog.
 * When that dialog is disposed, it shows the error message or the reply.
 */
package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.invoke.AsyncHandle;
import com.jiuqi.dna.core.spi.application.AppUtil;
import com.jiuqi.dna.ui.custom.progress.ProgressDialog;
import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.jiuqi.dna.ui.wt.events.WidgetAdapter;
import com.jiuqi.dna.ui.wt.events.WidgetEvent;
import com.jiuqi.dna.ui.wt.layouts.GridData;
import com.jiuqi.dna.ui.wt.layouts.GridLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Control;
import com.jiuqi.dna.ui.wt.widgets.Label;
import com.jiuqi.dna.ui.wt.widgets.Text;
import com.priratec.xoms.deploy.core.task.InvokeRobotTask;

import org.json.JSONObject;

/**
 * Sends a test order (mode 0) or a test cancel (mode 1) to a trade robot when OK is pressed, and
 * shows the reply or the error in TextResultDialog.
 */
public class OrderTestDialog extends StyledWindow {

	/**
	 * Parent for the result dialog opened after the task.
	 */
	private Control parent;

	private String address;

	private int port;

	private String account;

	/**
	 * 0 builds the three order fields; any other value builds only the order-id field.
	 */
	private int mode;

	private Text stockCodeText, priceText, amountText, orderIdText;

	public OrderTestDialog(Object parentWindowHandle, Control parent, String address, int port, String account,
			int mode) {
		// 256 | 512: OK and cancel
		super(parentWindowHandle, parent, 131136, 768);
		this.parent = parent;
		this.address = address;
		this.port = port;
		this.account = account;
		this.mode = mode;
		setSize(400, 240);
		setTitle(mode == 0 ? "委托测试" : "撤单测试");
		Composite contentArea = getContentArea();
		contentArea.setLayout(new GridLayout());
		if (mode == 0) {
			stockCodeText = createField(contentArea, "证券代码：");
			priceText = createField(contentArea, "委托价格：");
			amountText = createField(contentArea, "委托数量：");
		} else {
			orderIdText = createField(contentArea, "委托编号：");
		}
	}

	/**
	 * Adds a label and then a horizontally filling text box to the content area.
	 */
	private Text createField(Composite contentArea, String title) {
		Label label = new Label(contentArea);
		label.setText(title);
		Text text = new Text(contentArea);
		text.setLayoutData(GridData.INS_FILL_HORIZONTAL);
		return text;
	}

	@Override
	protected int handleButtonPressed(int buttonType) {
		// Only OK sends; every other button passes through unchanged.
		if (buttonType != 256) {
			return buttonType;
		}
		JSONObject parameters = new JSONObject();
		if (mode == 0) {
			// Values are sent as the typed strings; nothing is checked here.
			parameters.put("stockCode", stockCodeText.getText());
			parameters.put("price", priceText.getText());
			parameters.put("amount", amountText.getText());
		} else {
			parameters.put("orderId", orderIdText.getText());
		}
		// Uses the default application's context rather than one taken from the parent control.
		Context context = AppUtil.getDefaultApp().getContext();
		// Mode 0 sends order and any other mode sends cancelOrder, always as a trade robot under
		// the given account.
		final InvokeRobotTask httpTask = new InvokeRobotTask(address, port, "trade",
				mode == 0 ? "order" : "cancelOrder", account, parameters);
		final AsyncHandle asyncHandle = context.asyncHandle(httpTask);
		ProgressDialog progressDialog = new ProgressDialog(131072, 512);
		progressDialog.run(false, true, 2, asyncHandle);
		progressDialog.addWidgetListener(new WidgetAdapter() {
			@Override
			public void widgetDisposed(WidgetEvent event) {
				// If the task threw, its message is shown instead of the result.
				new TextResultDialog(parent, asyncHandle.getException() != null ? asyncHandle.getException()
						.getMessage() : httpTask.getResult());
			}
		});
		// Returns OK right after starting the task; a later failure only shows up in the result
		// dialog.
		return buttonType;
	}

}
