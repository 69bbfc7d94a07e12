// Stand-in of the deploy console's system node: an entry of deploy.json's "nodes", on its server.
package com.priratec.deploy.core.entity;

public class SystemNodeInfo {

	private final String type, address, name;

	private final int port;

	private final ServerInfo server;

	private volatile String processId, packageName;

	public SystemNodeInfo(String type, String address, int port, String name, ServerInfo server) {
		this.type = type;
		this.address = address;
		this.port = port;
		this.name = name;
		this.server = server;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public String getName() {
		return name;
	}

	/** The server's state; an unknown one counts false. */
	public boolean getState() {
		return server != null && Boolean.TRUE.equals(server.getState());
	}

	/** Null until the node is started. */
	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/** A JSON object of the packages the node was started with, by key. */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
