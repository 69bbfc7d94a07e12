/*
 * Stores and serves named trader config texts as .ini files through PersistentUtil. A published
 * handler saves a TraderInfoSaveTask's content under its name, and a published provider loads it
 * back by name with its last-modified time. Both map the name through iniFileName, so save and
 * load address the same file.
 */
package com.priratec.xoms.deploy.core.internal.service;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.service.Publish;
import com.jiuqi.dna.core.service.Service;
import com.priratec.deploy.core.PersistentUtil;
import com.priratec.xoms.deploy.core.entity.TraderConfigInfo;
import com.priratec.xoms.deploy.core.internal.entity.TraderConfigImpl;
import com.priratec.xoms.deploy.core.task.TraderInfoSaveTask;

import java.io.File;

public class ConfigManageService extends Service{

	protected ConfigManageService() {
		super("ConfigManageService");
	}
	
	/**
	 * Appends .ini and rejects any name with a path separator or whose File.getName differs from
	 * the whole: "acct1" gives "acct1.ini", while "a/b" or "a\b" throw IllegalArgumentException.
	 */
	private static String iniFileName(String name) {
		String fileName = name + ".ini";
		if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0
				|| !new File(fileName).getName().equals(fileName)) {
			throw new IllegalArgumentException("Invalid name: " + name);
		}
		return fileName;
	}
	
	@Publish
	protected class TraderInfoSaveTaskHandler extends SimpleTaskMethodHandler<TraderInfoSaveTask>{
		
		protected TraderInfoSaveTaskHandler() {
			super(ConfigManageService.this);
		}

		@Override
		protected void handle(Context context, TraderInfoSaveTask task)
				throws Throwable {
			PersistentUtil.save(iniFileName(task.getName()), task.getContent());
		}
	}
	
	@Publish
	protected class TraderConfigInfoProvider extends OneKeyResultProvider<TraderConfigInfo, String>{
		
		protected TraderConfigInfoProvider() {
			super(ConfigManageService.this);
		}

		@Override
		protected TraderConfigInfo provide(Context context, String name)
				throws Throwable {
			TraderConfigImpl traderConfig = new TraderConfigImpl();
			// Any failure, an invalid name included, is caught, so the caller still gets an
			// object: content null and lastModify 0 if nothing loaded, or content set but
			// lastModify 0 if only the time lookup failed.
			try{
				String fileName = iniFileName(name);
				traderConfig.setContent(PersistentUtil.load(fileName));
				traderConfig.setLastModify(PersistentUtil.getLastModify(fileName));
			}catch(Throwable e){
			}
			return traderConfig;
		}
	}
}
