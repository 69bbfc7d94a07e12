/*
 * Holds a client, built on a fixed port, for sending actions to IDC nodes, and keeps calling its
 * testAll. init creates the shared idcService and queues the first IDCTestTask. That task's
 * handler runs testAll and, in a finally block, queues the next one, so rounds continue even when
 * one throws. InvokeIDCTask sends one action to an address and stores the reply string on the
 * task.
 */
package com.priratec.xoms.deploy.core.internal.service;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.invoke.SimpleTask;
import com.jiuqi.dna.core.service.AsyncInfo;
import com.jiuqi.dna.core.service.Publish;
import com.jiuqi.dna.core.service.Service;
import com.priratec.deploy.core.IDCDeployMinaService;
import com.priratec.xoms.deploy.core.task.InvokeIDCTask;

import org.json.JSONObject;

public class IDCStatusService extends Service{

	protected IDCStatusService() {
		super("IDCStatusService");
	}
	
	protected void init(Context context) throws Throwable{
		idcService = new IDCDeployMinaService(9806);
		context.asyncHandle(new IDCTestTask(), new AsyncInfo(1000));
	}
	
	@Publish
	protected class InvokeIDCTaskHandler extends SimpleTaskMethodHandler<InvokeIDCTask>{
		
		protected InvokeIDCTaskHandler() {
			super(IDCStatusService.this);
		}

		@Override
		protected void handle(Context context, InvokeIDCTask task)
				throws Throwable {
			JSONObject requestData = task.getParameters();
			// A null parameter object is sent as an empty JSON object.
			if(requestData == null){
				requestData = new JSONObject();
			}
			String data = idcService.sendMessage(
					task.getAddress(), 
					task.getActionType(),
					requestData); 
			task.setResult(data);
		}
		
	}
	
	@Publish
	protected class IDCTestTaskHandler extends SimpleTaskMethodHandler<IDCTestTask>{
		
		protected IDCTestTaskHandler() {
			super(IDCStatusService.this);
		}

		@Override
		protected void handle(Context context, IDCTestTask idcTestTask)
				throws Throwable {
			try{
				idcService.testAll();
			}finally{
				context.asyncHandle(new IDCTestTask(), new AsyncInfo(110000));
			}
		}
		
	}
	
	private class IDCTestTask extends SimpleTask{

	}
	
	/**
	 * Set in init and used by both handlers, so they rely on init having run.
	 */
	private IDCDeployMinaService idcService;
}
