/*
 * Keeps one RobotStatusInfo resource per robot address and sends commands to robots through a
 * client built on a fixed port. RobotStatusByAddressProvider keys resources by address.
 * UpdateRobotStatusTask creates or refreshes an entry, ClearRobotStatusTask drops one, and
 * AutoResetRobotTask rebuilds one from the outcome of a restartAccount command, which it sends as
 * an InvokeRobotTask that this service publishes a handler for. After resources are initialised, a
 * chain of RobotTestTasks calls testAll on the client again and again.
 */
package com.priratec.xoms.deploy.core.internal.service;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.invoke.SimpleTask;
import com.jiuqi.dna.core.resource.ResourceContext;
import com.jiuqi.dna.core.resource.ResourceInserter;
import com.jiuqi.dna.core.resource.ResourceService;
import com.jiuqi.dna.core.service.AsyncInfo;
import com.jiuqi.dna.core.service.Publish;
import com.jiuqi.util.Base64;
import com.priratec.deploy.core.RobotDeployMinaService;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.core.task.LoadConfigSystemNodeTask;
import com.priratec.xoms.deploy.core.entity.RobotStatusInfo;
import com.priratec.xoms.deploy.core.internal.entity.RobotStatusImpl;
import com.priratec.xoms.deploy.core.task.AutoResetRobotTask;
import com.priratec.xoms.deploy.core.task.ClearRobotStatusTask;
import com.priratec.xoms.deploy.core.task.InvokeRobotTask;
import com.priratec.xoms.deploy.core.task.UpdateRobotStatusTask;

import java.util.Date;

import org.json.JSONObject;

public class RobotStatusService extends ResourceService<RobotStatusInfo, RobotStatusImpl, RobotStatusInfo>{

	protected RobotStatusService() {
		super("RobotStatusService");
	}
	
	protected void init(Context context) throws Throwable{
		// Shared by InvokeRobotTaskHandler and RobotTestTaskHandler, so both rely on init having
		// run.
		robotService = new RobotDeployMinaService(9802);
	}
	
	@Override
	protected void initResources(
			Context context,
			ResourceInserter<RobotStatusInfo, RobotStatusImpl, RobotStatusInfo> initializer)
			throws Throwable {
		super.initResources(context, initializer);
		// The test chain starts only after the base resources are set up; each RobotTestTask
		// handler queues the next one.
		context.asyncHandle(new RobotTestTask(), new AsyncInfo(1000));
	}
	
	@Publish
	protected class ClearRobotStatusTaskHandler extends SimpleTaskMethodHandler<ClearRobotStatusTask>{

		protected ClearRobotStatusTaskHandler() {
			super(RobotStatusService.this);
		}

		@Override
		protected void handle(
				ResourceContext<RobotStatusInfo, RobotStatusImpl, RobotStatusInfo> context, ClearRobotStatusTask task)
						throws Throwable {
			SystemNodeInfo systemNode = task.getNodeInfo();
			RobotStatusInfo resource = context.find(RobotStatusInfo.class, systemNode.getAddress());
			// Removing only when found makes clearing an unknown address do nothing.
			if(resource != null){
				context.removeResource(systemNode.getAddress());
			}
		}
	}
	
	@Publish
	protected class AutoResetRobotTaskHandler extends SimpleTaskMethodHandler<AutoResetRobotTask>{

		protected AutoResetRobotTaskHandler() {
			super(RobotStatusService.this);
		}

		@Override
		protected void handle(
				ResourceContext<RobotStatusInfo, RobotStatusImpl, RobotStatusInfo> context, AutoResetRobotTask task)
						throws Throwable {
			//首先获取robot的配置信息，然后重启内部程序
			SystemNodeInfo systemNode = task.getNodeInfo();
			RobotStatusInfo resource = context.find(RobotStatusInfo.class, systemNode.getAddress());
			// The old entry is dropped so the fresh status built below replaces it whole and keeps
			// no older screenshot or response.
			if(resource != null){
				context.removeResource(systemNode.getAddress());
			}
			RobotStatusImpl status = new RobotStatusImpl();
			status.setAddress(systemNode.getAddress());
			try{
				LoadConfigSystemNodeTask confTask = new LoadConfigSystemNodeTask(
						systemNode.getType(),
						systemNode.getAddress(),
						systemNode.getPort());
				context.handle(confTask);
				JSONObject confJSON = new JSONObject(confTask.getConfigContent());
				// Missing keys fall back to org.json defaults: an absent robot.account gives an
				// empty name, and an absent or false robot.trade selects the "query" robot.
				String accountName = confJSON.optString("robot.account");
				String robotType = confJSON.optBoolean("robot.trade") ? "trade" : "query";
				InvokeRobotTask robotTask = new InvokeRobotTask(
						systemNode.getAddress(),
						systemNode.getPort(),
						robotType,
						"restartAccount",
						accountName,
						null);
				context.handle(robotTask);
				// The reply must be JSON with a resultInfo string; otherwise the outer catch
				// records the exception message.
				JSONObject obj = new JSONObject(robotTask.getResult());
				String resultInfo = obj.getString("resultInfo");
				//尝试查看此信息是否是Base64编码的图片
				byte[] imgInfo = null;
				// A reply that decodes as Base64 is taken as a screenshot; if decoding throws,
				// imgInfo stays null and the text is kept as the response.
				try{
					imgInfo = Base64.base64ToByteArray(resultInfo);
				}catch(Throwable e){
				}
				if(imgInfo != null){
					//说明正常获取到了图片的信息
					status.setLastScreen(imgInfo);
					status.setLastReponse("重启成功");
				}else{
					status.setLastScreen(null);
					status.setLastReponse(resultInfo);
				}
			}catch(Throwable e){
				status.setLastScreen(null);
				status.setLastReponse(e.getMessage()); 
			}
			// Stamped and stored on both paths, so a reset leaves a fresh entry for the address
			// whether or not the restart worked.
			status.setLastUpdateTime(new Date());
			context.putResource(status);
			
		}
	}
	
	@Publish
	protected class UpdateRobotStatusTaskHandler extends SimpleTaskMethodHandler<UpdateRobotStatusTask>{

		protected UpdateRobotStatusTaskHandler() {
			super(RobotStatusService.this);
		}

		@Override
		protected void handle(
				ResourceContext<RobotStatusInfo, RobotStatusImpl, RobotStatusInfo> context, UpdateRobotStatusTask task)
				throws Throwable {
			RobotStatusInfo resource = context.find(RobotStatusInfo.class, task.getAddress());
			RobotStatusImpl status = null;
			// A first report for an address inserts an empty status, so modifyResource below has
			// an entry to open; a known address goes straight to the modify step.
			if(resource == null){
				status = new RobotStatusImpl();
				status.setAddress(task.getAddress());
				context.putResource(status);
			}
			status = context.modifyResource(task.getAddress());
			status.setLastUpdateTime(new Date());
			status.setLastReponse(task.getLastReponse());
			status.setLastScreen(task.getLastScreen());
			context.postModifiedResource(status);
		}
	}
	
	@Publish
	protected class InvokeRobotTaskHandler extends SimpleTaskMethodHandler<InvokeRobotTask>{
		
		protected InvokeRobotTaskHandler() {
			super(RobotStatusService.this);
		}

		@Override
		protected void handle(
				ResourceContext<RobotStatusInfo, RobotStatusImpl, RobotStatusInfo> context, InvokeRobotTask task)
				throws Throwable {
			JSONObject requestData = task.getParameters();
			if(requestData == null){
				requestData = new JSONObject();
			}
			// Written into the parameter object, so they override any keys of the same name the
			// caller supplied.
			requestData.put("accountName", task.getRobotName());
			requestData.put("robotType", task.getRobotType());
			// The robot key is the bare address on port 9901 and address_port on any other: port
			// 9902 on host1 gives "host1_9902".
			String data = robotService.sendMessage(
					task.getPort() == 9901 ? task.getAddress() : task.getAddress() + "_" + task.getPort(), 
					task.getActionType(),
					requestData); 
			task.setResult(data);
		}
		
	}
	
	@Publish
	protected class RobotTestTaskHandler extends SimpleTaskMethodHandler<RobotTestTask>{
		
		protected RobotTestTaskHandler() {
			super(RobotStatusService.this);
		}

		@Override
		protected void handle(
				ResourceContext<RobotStatusInfo, RobotStatusImpl, RobotStatusInfo> context, RobotTestTask robotTestTask)
				throws Throwable {
			try{
				robotService.testAll();
			}finally{
				// Queued in finally, so the next test runs even when testAll throws.
				context.asyncHandle(new RobotTestTask(), new AsyncInfo(110000));
			}
		}
		
	}
	
	@Publish
	protected class RobotStatusByAddressProvider extends OneKeyResourceProvider<String>{

		protected RobotStatusByAddressProvider() {
			super(RobotStatusService.this);
		}

		@Override
		protected String getKey1(RobotStatusInfo keysHolder) {
			return keysHolder.getAddress();
		}
		
	}
	
	/**
	 * Carries no data; it only triggers one testAll round.
	 */
	private class RobotTestTask extends SimpleTask{

	}
	
	private RobotDeployMinaService robotService;
}
