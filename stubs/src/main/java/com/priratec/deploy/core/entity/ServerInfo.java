// Stand-in of the deploy console's server: an entry of deploy.json's "servers".
package com.priratec.deploy.core.entity;

public class ServerInfo {

	private final String address, name, ip, mac;

	private final Boolean state;

	private volatile String vncState;

	public ServerInfo(String address, String name, String ip, String mac, Boolean state, String vncState) {
		this.address = address;
		this.name = name;
		this.ip = ip;
		this.mac = mac;
		this.state = state;
		this.vncState = vncState;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}

	/** Null while the agent has not been reached yet. */
	public Boolean getState() {
		return state;
	}

	public String getVncState() {
		return vncState;
	}

	public void setVncState(String vncState) {
		this.vncState = vncState;
	}
}
