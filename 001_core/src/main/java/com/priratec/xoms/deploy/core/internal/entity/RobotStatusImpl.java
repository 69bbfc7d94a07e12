/*
 * Holds the last known status of one robot: its address, when it was last updated, its last
 * response text and its last screen image as bytes. Each getter returns its field exactly as the
 * setter stored it.
 */
package com.priratec.xoms.deploy.core.internal.entity;

import com.priratec.xoms.deploy.core.entity.RobotStatusInfo;

import java.util.Date;

/**
 * Mutable bean behind RobotStatusInfo, kept by RobotStatusService under its address.
 */
public class RobotStatusImpl implements RobotStatusInfo {

	@Override
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	@Override
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	@Override
	public String getLastReponse() {
		return lastReponse;
	}
	public void setLastReponse(String lastReponse) {
		this.lastReponse = lastReponse;
	}
	@Override
	public byte[] getLastScreen() {
		return lastScreen;
	}
	public void setLastScreen(byte[] lastScreen) {
		this.lastScreen = lastScreen;
	}
	private String address;
	private Date lastUpdateTime;
	private String lastReponse;
	/**
	 * Stored and returned as the same array the caller passed, so changing that array afterwards
	 * changes the stored screen.
	 */
	private byte[] lastScreen;
}
