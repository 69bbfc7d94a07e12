// Stand-in of the deploy console's remote control tools: the VNC service's state is kept on the server
// entry; the viewer itself is not rebuilt, only its window, titled with the server's ip.
package com.priratec.deploy.ui;

import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.priratec.deploy.core.entity.ServerInfo;

public class VNCTools {

	public static void runVNC(ServerInfo serverInfo) {
		serverInfo.setVncState("开启");
	}

	public static void closeVNC(ServerInfo serverInfo) {
		serverInfo.setVncState("关闭");
	}

	public static void openVNCWindow(ServerInfo serverInfo) {
		new StyledWindow(null, null, 0, 64).setTitle(serverInfo.getIp());
	}
}
