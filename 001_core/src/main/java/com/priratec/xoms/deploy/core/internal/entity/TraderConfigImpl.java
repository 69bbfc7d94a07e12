/*
 * Mutable bean behind TraderConfigInfo; content starts null and lastModify 0, which is what the
 * config provider returns when loading fails before either setter runs.
 */
package com.priratec.xoms.deploy.core.internal.entity;

import com.priratec.xoms.deploy.core.entity.TraderConfigInfo;

public class TraderConfigImpl implements TraderConfigInfo {

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public long getLastModify() {
		return lastModify;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}
	
	private String content;
	private long lastModify;

}
