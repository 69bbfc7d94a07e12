// Stand-in of the deploy console's extra node action of a subsystem.
package com.priratec.deploy.ui;

public interface SystemNodeManageAction {
}
