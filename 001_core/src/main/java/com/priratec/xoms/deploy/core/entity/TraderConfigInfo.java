/*
 * Read-only view of a named config text and its last-modified time.
 */
package com.priratec.xoms.deploy.core.entity;

public interface TraderConfigInfo {

	String getContent();
	long getLastModify();
}
