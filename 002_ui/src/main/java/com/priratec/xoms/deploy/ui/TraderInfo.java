/*
 * Holds the id, name and program of one trader as read from TraderInfo.xml; prog comes from the
 * exe attribute.
 */
package com.priratec.xoms.deploy.ui;

public class TraderInfo {

	private String id;

	private String name;

	private String prog;

	public TraderInfo(String id, String name, String prog) {
		this.id = id;
		this.name = name;
		this.prog = prog;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProg() {
		return prog;
	}

}
