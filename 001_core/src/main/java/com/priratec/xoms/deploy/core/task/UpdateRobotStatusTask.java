/*
 * Carries a robot's address with its latest response text and screen bytes. The screen may be
 * null, and the tests expect a null screen to replace the stored one.
 */
package com.priratec.xoms.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

/**
 * Stores a robot's last response and screen under its address.
 */
public class UpdateRobotStatusTask extends SimpleTask {

	private String address;

	private String lastReponse;

	private byte[] lastScreen;

	public UpdateRobotStatusTask(String address, String lastReponse, byte[] lastScreen) {
		this.address = address;
		this.lastReponse = lastReponse;
		this.lastScreen = lastScreen;
	}

	public String getAddress() {
		return address;
	}

	public String getLastReponse() {
		return lastReponse;
	}

	public byte[] getLastScreen() {
		return lastScreen;
	}
}
