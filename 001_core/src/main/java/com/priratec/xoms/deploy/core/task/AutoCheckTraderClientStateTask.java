package com.priratec.xoms.deploy.core.task;

import com.jiuqi.dna.core.invoke.SimpleTask;

/**
 * Checks every reachable query robot and records its availability as a TraderClientInfo.
 */
public class AutoCheckTraderClientStateTask extends SimpleTask {

}
