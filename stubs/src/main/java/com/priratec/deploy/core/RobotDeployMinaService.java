// Stand-in of the deploy console's link to the robots on the trading PCs: folders under robots/.
package com.priratec.deploy.core;

public class RobotDeployMinaService extends MinaLink {

	public RobotDeployMinaService(int port) {
		super("robots");
	}
}
