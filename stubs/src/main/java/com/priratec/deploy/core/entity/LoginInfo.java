// Stand-in of the deploy console's logged-in user (sign-in itself is not rebuilt).
package com.priratec.deploy.core.entity;

public class LoginInfo {

	private final String userName;

	public LoginInfo(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
