/*
 * Mutable bean behind TraderClientInfo: each getter returns what its setter last stored, with no
 * checks or conversion. The fields are declared among and after the accessors, so look below the
 * methods for them. The Long times and String values read as null until set, and alive reads
 * false.
 */
package com.priratec.xoms.deploy.core.internal.entity;

import com.priratec.xoms.deploy.core.entity.TraderClientInfo;

public class TraderClientInfoImpl implements TraderClientInfo {

	@Override
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public Long getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(Long checkTime) {
		this.checkTime = checkTime;
	}
	@Override
	public String getAvailableValue() {
		return availableValue;
	}
	public void setAvailableValue(String availableValue) {
		this.availableValue = availableValue;
	}
	@Override
	public String getMarketValue() {
		return marketValue;
	}
	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}
	@Override
	public boolean isAlive() {
		return alive;
	}
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	private boolean alive;
	/**
	 * Boxed, so an unset success time reads as null rather than 0.
	 */
	private Long lastSuccessTime;
	@Override
	public Long getLastSuccessTime() {
		return lastSuccessTime;
	}
	public void setLastSuccessTime(Long lastSuccessTime) {
		this.lastSuccessTime = lastSuccessTime;
	}
	private Long checkTime;
	private String availableValue;
	private String marketValue;
	private String id;
}
