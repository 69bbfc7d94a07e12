/*
 * Makes sure a target node holds every package a service needs, in reaction to a
 * PrepareServicePackageEvent. For the event's type and each package that type depends on, it asks
 * the node's agent whether a file named NAME_md5.zip exists, and uploads the local file only when
 * it does not. Then it records NAME:md5 pairs joined by ';' on the event. A required package that
 * is not registered, or whose local file is missing, ends the handling with an
 * IllegalStateException before that string is set.
 */
package com.priratec.xoms.deploy.core.internal.service;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.service.Publish;
import com.jiuqi.dna.core.service.Service;
import com.jiuqi.dna.core.spi.application.AppUtil;
import com.priratec.deploy.core.entity.PackageInfo;
import com.priratec.deploy.core.event.PrepareServicePackageEvent;
import com.priratec.deploy.core.task.CheckAgentFileTask;
import com.priratec.deploy.core.task.LoadConfigSystemNodeTask;
import com.priratec.deploy.core.task.UploadFileTask;

import java.io.File;

import org.json.JSONObject;

public class PackagePrepareService extends Service{

	protected PackagePrepareService() {
		super("PackagePrepareService");
	}
	
	@Publish
	protected class PrepareServiceEventListener extends EventListener<PrepareServicePackageEvent>{
		
		protected PrepareServiceEventListener() {
			super(PackagePrepareService.this);
		}

		@Override
		protected void occur(Context context, PrepareServicePackageEvent event)
				throws Throwable {
			//检查存储在本地的程序包，然后将程序包上传到目标服务器(如果目标服务器已经存在此程序包，则无需上传)
			StringBuffer packageMD5Info = new StringBuffer();
			// The package registry is keyed by type name; the same lookup serves BASE, JETTY and
			// the B_ broker packages below.
			PackageInfo info = context.find(PackageInfo.class, event.getType());
			if(info != null && info.getFile().exists()){
				// The file name carries the MD5, so a changed package gets a new name and is
				// uploaded again, while an unchanged one is skipped: type PS with MD5 abc123
				// checks PS_abc123.zip.
				CheckAgentFileTask task = new CheckAgentFileTask(
						event.getAddress(), 
						event.getType() + "_" + info.getMd5() + ".zip");
				context.handle(task);
				if(!task.isExist()){
					// The upload reuses the check task's file name, so the remote name matches
					// what was checked.
					context.handle(new UploadFileTask(event.getAddress(), task.getFileName(), info.getFile()));
				}
				packageMD5Info.append(event.getType());
				packageMD5Info.append(":");
				packageMD5Info.append(info.getMd5());
				// MS, BS and US also need the BASE package, whose pair follows the main one, e.g.
				// "MS:m1;BASE:m2".
				if(event.getType().equals("MS") || event.getType().equals("BS") || event.getType().equals("US")){
					PackageInfo baseInfo = context.find(PackageInfo.class, "BASE");
					if(baseInfo != null && baseInfo.getFile().exists()){
						task = new CheckAgentFileTask(
								event.getAddress(), 
								"BASE" + "_" + baseInfo.getMd5() + ".zip");
						context.handle(task);
						if(!task.isExist()){
							context.handle(new UploadFileTask(event.getAddress(), task.getFileName(), baseInfo.getFile()));
						}
						packageMD5Info.append(";BASE");
					}else{
						throw new IllegalStateException("找不到可用的管理系统基础程序包");
					}
					packageMD5Info.append(":");
					packageMD5Info.append(baseInfo.getMd5());
				}else if(event.getType().equals("PS")){
					PackageInfo baseInfo = context.find(PackageInfo.class, "JETTY");
					if(baseInfo != null && baseInfo.getFile().exists()){
						task = new CheckAgentFileTask(
								event.getAddress(), 
								"JETTY" + "_" + baseInfo.getMd5() + ".zip");
						context.handle(task);
						if(!task.isExist()){
							context.handle(new UploadFileTask(event.getAddress(), task.getFileName(), baseInfo.getFile()));
						}
					}else{
						throw new IllegalStateException("找不到可用的交易代理基础程序包");
					}
					packageMD5Info.append(";JETTY");
					packageMD5Info.append(":");
					packageMD5Info.append(baseInfo.getMd5());
					//上传autoIt控制的参数文件
					LoadConfigSystemNodeTask confTask = 
							new LoadConfigSystemNodeTask(
									event.getType(), 
									event.getAddress(), 
									event.getPort());
					// The node's config is fetched by type, address and port; its robot.brokercode
					// picks both the .ini file and the client package.
					context.handle(confTask);
					JSONObject jo;
					try{
						jo = new JSONObject(confTask.getConfigContent());
					}catch(Throwable e){
						// A missing or unparsable config fails the start here, with its cause.
						throw new IllegalStateException("找不到有效的交易代理配置", e);
					}
					// getString throws if the key is absent, which also ends the start.
					String brokerCode = jo.getString("robot.brokercode");
					// The .ini name keeps the code's case and is taken from the DNA work folder:
					// code abc gives abc.ini, while the package name below is upper-cased to
					// B_ABC.
					File file = new File(AppUtil.getDefaultApp().getDNAWork(), brokerCode + ".ini");
					if(!file.exists()){
						throw new IllegalStateException("找不到指定的AutoIt控制参数文件");
					}
					// This file is sent every time with no existence check, and it adds no pair to
					// the MD5 string.
					context.handle(new UploadFileTask(event.getAddress(), file.getName(), file));
					//上传客户端程序包
					String branchName = "B_" + brokerCode;
					branchName = branchName.toUpperCase();
					info = context.find(PackageInfo.class, branchName);
					if(info != null && info.getFile().exists()){
						task = new CheckAgentFileTask(
								event.getAddress(), 
								branchName + "_" + info.getMd5() + ".zip");
						context.handle(task);
						if(!task.isExist()){
							context.handle(new UploadFileTask(event.getAddress(), task.getFileName(), info.getFile()));
						}
					}else{
						throw new IllegalStateException("找不到可用的交易客户端程序包");
					}
					packageMD5Info.append(";" + branchName);
					packageMD5Info.append(":");
					packageMD5Info.append(info.getMd5());
				}else if(event.getType().equals("IS")){
					PackageInfo baseInfo = context.find(PackageInfo.class, "JETTY");
					if(baseInfo != null && baseInfo.getFile().exists()){
						task = new CheckAgentFileTask(
								event.getAddress(), 
								"JETTY" + "_" + baseInfo.getMd5() + ".zip");
						context.handle(task);
						if(!task.isExist()){
							context.handle(new UploadFileTask(event.getAddress(), task.getFileName(), baseInfo.getFile()));
						}
					}else{
						throw new IllegalStateException("找不到可用的交易代理基础程序包");
					}
					packageMD5Info.append(";JETTY");
					packageMD5Info.append(":");
					packageMD5Info.append(baseInfo.getMd5());
				}
				// Reached only when every required package was found and every check and upload
				// returned.
				event.setPackageMD5Info(packageMD5Info.toString());
			}else{
				throw new IllegalStateException("找不到可用的程序包");
			}
		}
	}
}
