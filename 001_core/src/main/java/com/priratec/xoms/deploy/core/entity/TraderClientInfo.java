/*
 * Read-only view of a trader client's liveness, check times and value strings.
 */
package com.priratec.xoms.deploy.core.entity;

public interface TraderClientInfo {

	String getId();
	Long getCheckTime();
	Long getLastSuccessTime();
	boolean isAlive();
	String getAvailableValue();
	String getMarketValue();
}
