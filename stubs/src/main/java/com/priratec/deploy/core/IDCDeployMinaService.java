// Stand-in of the deploy console's link to the IDC nodes: folders under idc/.
package com.priratec.deploy.core;

public class IDCDeployMinaService extends MinaLink {

	public IDCDeployMinaService(int port) {
		super("idc");
	}
}
