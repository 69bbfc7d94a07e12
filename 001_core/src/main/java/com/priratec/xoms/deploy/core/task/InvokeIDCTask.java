/*
 * Carries the address, action name and optional JSON parameters for one call to an IDC node. A
 * handler returns the reply text through setResult, and the result stays null until then.
 */
package com.priratec.xoms.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

import org.json.JSONObject;

/**
 * Sends an action to an IDC node; the node's reply text is the result.
 */
public class InvokeIDCTask extends SimpleTask {

	private String address;

	private String actionType;

	private JSONObject parameters;

	private String result;

	public InvokeIDCTask(String address, String actionType, JSONObject parameters) {
		this.address = address;
		this.actionType = actionType;
		this.parameters = parameters;
	}

	public String getAddress() {
		return address;
	}

	public String getActionType() {
		return actionType;
	}

	public JSONObject getParameters() {
		return parameters;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
