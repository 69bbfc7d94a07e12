/*
 * Probes the query robot of each running PS node and keeps one TraderClientInfo per node address
 * with the outcome. For each node, the check handler loads the node's config and skips trade
 * robots. It then asks the robot for getBuyInfo with the configured account, and counts the node
 * as alive only when the reply parses. Afterwards it creates the record the first time it sees the
 * node, modifies it through the resource context and posts it back. Records are found by their id,
 * which the handler sets to the node address.
 */
package com.priratec.xoms.deploy.core.internal.service;

import com.jiuqi.dna.core.resource.ResourceContext;
import com.jiuqi.dna.core.resource.ResourceService;
import com.jiuqi.dna.core.service.Publish;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.core.task.LoadConfigSystemNodeTask;
import com.priratec.xoms.deploy.core.entity.TraderClientInfo;
import com.priratec.xoms.deploy.core.internal.entity.TraderClientInfoImpl;
import com.priratec.xoms.deploy.core.task.AutoCheckTraderClientStateTask;
import com.priratec.xoms.deploy.core.task.InvokeRobotTask;

import org.json.JSONObject;

/**
 * Keeps one TraderClientInfo per PS node, keyed by the node's address, as the last availability
 * check found it.
 */
public class TraderClientService extends ResourceService<TraderClientInfo, TraderClientInfoImpl, TraderClientInfo>{

	protected TraderClientService() {
		super("TraderClientService");
	}
	
	@Publish
	protected class AutoCheckTraderClientStateTaskHandler extends SimpleTaskMethodHandler<AutoCheckTraderClientStateTask>{

		protected AutoCheckTraderClientStateTaskHandler() {
			super(TraderClientService.this);
		}

		@Override
		protected void handle(
				ResourceContext<TraderClientInfo, TraderClientInfoImpl, TraderClientInfo> context, AutoCheckTraderClientStateTask task)
						throws Throwable {
			for(SystemNodeInfo systemNode : context.getList(SystemNodeInfo.class)){
				// Only PS nodes whose state is true are probed, so find returns null for every
				// other node.
				if(!systemNode.getType().equals("PS") || !systemNode.getState()){
					continue;
				}
				boolean alive = false;
				JSONObject resultInfo = null;
				// Any failure while loading the config, invoking the robot or parsing the reply is
				// dropped, leaving alive false and resultInfo null.
				try{
					LoadConfigSystemNodeTask confTask = new LoadConfigSystemNodeTask(
							systemNode.getType(),
							systemNode.getAddress(),
							systemNode.getPort());
					context.handle(confTask);
					JSONObject confJSON = new JSONObject(confTask.getConfigContent());
					// Trade robots do not answer getBuyInfo, so they are not checked.
					if(confJSON.optBoolean("robot.trade")){
						continue;
					}
					InvokeRobotTask robotTask = new InvokeRobotTask(
							systemNode.getAddress(),
							systemNode.getPort(),
							"query",
							"getBuyInfo",
							confJSON.optString("robot.account"),
							null);
					context.handle(robotTask);
					// The reply must be a JSON object holding a resultInfo object; otherwise
					// getJSONObject throws and the node counts as not alive.
					resultInfo = new JSONObject(robotTask.getResult()).getJSONObject("resultInfo");
					alive = true;
				}catch(Throwable e){
				}
				TraderClientInfoImpl info = (TraderClientInfoImpl) context.find(TraderClientInfo.class, systemNode.getAddress());
				// A new record starts with empty strings for both values, so a node that has never
				// answered shows blanks rather than null.
				if(info == null){
					info = new TraderClientInfoImpl();
					info.setId(systemNode.getAddress());
					info.setAvailableValue("");
					info.setMarketValue("");
					context.putResource(info);
				}
				// Goes through modifyResource even right after putResource, so new and existing
				// records follow the same modify-and-post path.
				info = context.modifyResource(systemNode.getAddress());
				info.setAlive(alive);
				// checkTime is set on every probe, while lastSuccessTime copies it only on
				// success, so the two are equal right after a good check.
				info.setCheckTime(System.currentTimeMillis());
				// A failed check keeps the values of the last successful one.
				if(alive){
					info.setLastSuccessTime(info.getCheckTime());
					info.setAvailableValue(resultInfo.optString("availableValue"));
					info.setMarketValue(resultInfo.optString("marketValue"));
				}
				context.postModifiedResource(info);
			}
		}
	}
	
	@Publish
	protected class TraderClientByIdProvider extends OneKeyResourceProvider<String>{

		protected TraderClientByIdProvider() {
			super(TraderClientService.this);
		}

		@Override
		protected String getKey1(TraderClientInfo keysHolder) {
			// This is the key that find(TraderClientInfo.class, key) matches; the handler sets it
			// to the node address.
			return keysHolder.getId();
		}
		
	}
}
