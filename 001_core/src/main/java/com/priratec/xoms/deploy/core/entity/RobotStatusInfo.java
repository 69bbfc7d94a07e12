/*
 * Read-only view of a robot's latest reply, screenshot bytes and update time.
 */
package com.priratec.xoms.deploy.core.entity;

import java.util.Date;

public interface RobotStatusInfo{
	String getAddress();
	Date getLastUpdateTime();
	String getLastReponse();
	byte[] getLastScreen();
}
