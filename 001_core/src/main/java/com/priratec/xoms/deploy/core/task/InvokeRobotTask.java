/*
 * Carries one call to the robot at an address and port: the robot type (callers pass query or
 * trade), the action, a name and optional JSON parameters. A handler fills the result with the
 * reply text, which is null until then.
 */
package com.priratec.xoms.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

import org.json.JSONObject;

/**
 * Sends an action to the robot of a node; the robot's reply text is the result.
 */
public class InvokeRobotTask extends SimpleTask {

	private String address;

	private int port;

	private String robotType;

	private String actionType;

	/**
	 * Callers pass the configured account here; the tests expect it to reach the robot as
	 * accountName.
	 */
	private String robotName;

	private JSONObject parameters;

	private String result;

	public InvokeRobotTask(String address, int port, String robotType, String actionType, String robotName,
			JSONObject parameters) {
		this.address = address;
		this.port = port;
		this.robotType = robotType;
		this.actionType = actionType;
		this.robotName = robotName;
		this.parameters = parameters;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public String getRobotType() {
		return robotType;
	}

	public String getActionType() {
		return actionType;
	}

	public String getRobotName() {
		return robotName;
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
