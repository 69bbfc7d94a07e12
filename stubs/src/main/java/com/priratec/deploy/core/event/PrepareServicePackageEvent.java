// Stand-in of the deploy console's event fired when a node starts, for its packages to be prepared.
package com.priratec.deploy.core.event;

public class PrepareServicePackageEvent {

	private final String type, address;

	private final int port;

	private String packageMD5Info;

	public PrepareServicePackageEvent(String type, String address, int port) {
		this.type = type;
		this.address = address;
		this.port = port;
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

	/** "KEY:md5;KEY:md5" of the packages the node starts with. */
	public String getPackageMD5Info() {
		return packageMD5Info;
	}

	public void setPackageMD5Info(String packageMD5Info) {
		this.packageMD5Info = packageMD5Info;
	}
}
