// Stand-in of the deploy console's own service: the servers and nodes of deploy.json, the agents'
// folders (agents/<address>/), the packages (packages/<KEY>.zip), and the start and stop of nodes.
package com.priratec.deploy.core;

import com.jiuqi.dna.core.Context;
import com.jiuqi.dna.core.service.Publish;
import com.jiuqi.dna.core.service.Service;
import com.jiuqi.dna.core.spi.application.AppUtil;
import com.priratec.deploy.core.entity.PackageInfo;
import com.priratec.deploy.core.entity.ServerInfo;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.core.event.PrepareServicePackageEvent;
import com.priratec.deploy.core.task.CheckAgentFileTask;
import com.priratec.deploy.core.task.LoadConfigSystemNodeTask;
import com.priratec.deploy.core.task.StartSystemNodeTask;
import com.priratec.deploy.core.task.StopSystemNodeTask;
import com.priratec.deploy.core.task.SyncServerInfoOnceTask;
import com.priratec.deploy.core.task.UploadFileTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeployService extends Service {

	private final Map<String, ServerInfo> servers = new ConcurrentHashMap<String, ServerInfo>();

	private final List<SystemNodeInfo> nodes = new CopyOnWriteArrayList<SystemNodeInfo>();

	private final AtomicInteger nextProcessId = new AtomicInteger(1000);

	protected DeployService() {
		super("DeployService");
	}

	/** The agent folder of a server, where node configs and uploads lie. */
	public static File agentFolder(String address) {
		return new File(new File(AppUtil.getDefaultApp().getDNAWork(), "agents"), address);
	}

	/** A node's config on its server's agent. */
	public static File configFile(String type, String address, int port) {
		return new File(agentFolder(address), type + "_" + port + ".json");
	}

	@Override
	protected void init(Context context) throws Throwable {
		File file = new File(AppUtil.getDefaultApp().getDNAWork(), "deploy.json");
		if (!file.isFile()) {
			return;
		}
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		JSONArray list = data.optJSONArray("servers");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			servers.put(s.getString("address"), new ServerInfo(s.getString("address"), s.optString("name"),
					s.optString("ip"), s.optString("mac"), s.isNull("state") ? null : s.getBoolean("state"),
					s.optString("vncState", null)));
		}
		list = data.optJSONArray("nodes");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject n = list.getJSONObject(i);
			nodes.add(new SystemNodeInfo(n.getString("type"), n.getString("address"), n.getInt("port"),
					n.optString("name"), servers.get(n.getString("address"))));
		}
	}

	private SystemNodeInfo node(String type, String address, int port) {
		for (SystemNodeInfo node : nodes) {
			if (node.getType().equals(type) && node.getAddress().equals(address) && node.getPort() == port) {
				return node;
			}
		}
		throw new IllegalArgumentException("no node " + type + " " + address + ":" + port);
	}

	@Publish
	protected class SystemNodeListProvider extends ResultListProvider<SystemNodeInfo> {

		protected SystemNodeListProvider() {
			super(DeployService.this);
		}

		@Override
		protected void provide(Context context, List<SystemNodeInfo> resultList) {
			resultList.addAll(nodes);
		}
	}

	@Publish
	protected class ServerListProvider extends ResultListProvider<ServerInfo> {

		protected ServerListProvider() {
			super(DeployService.this);
		}

		@Override
		protected void provide(Context context, List<ServerInfo> resultList) {
			resultList.addAll(servers.values());
		}
	}

	@Publish
	protected class ServerProvider extends OneKeyResultProvider<ServerInfo, String> {

		protected ServerProvider() {
			super(DeployService.this);
		}

		@Override
		protected ServerInfo provide(Context context, String address) {
			return servers.get(address);
		}
	}

	@Publish
	protected class PackageProvider extends OneKeyResultProvider<PackageInfo, String> {

		protected PackageProvider() {
			super(DeployService.this);
		}

		/** Null when packages/KEY.zip is not there. */
		@Override
		protected PackageInfo provide(Context context, String key) {
			File file = new File(new File(AppUtil.getDefaultApp().getDNAWork(), "packages"), key + ".zip");
			return file.isFile() ? new PackageInfo(file) : null;
		}
	}

	@Publish
	protected class LoadConfigHandler extends SimpleTaskMethodHandler<LoadConfigSystemNodeTask> {

		protected LoadConfigHandler() {
			super(DeployService.this);
		}

		@Override
		protected void handle(Context context, LoadConfigSystemNodeTask task) throws Throwable {
			File file = configFile(task.getType(), task.getAddress(), task.getPort());
			task.setConfigContent(file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null);
		}
	}

	@Publish
	protected class CheckAgentFileHandler extends SimpleTaskMethodHandler<CheckAgentFileTask> {

		protected CheckAgentFileHandler() {
			super(DeployService.this);
		}

		@Override
		protected void handle(Context context, CheckAgentFileTask task) {
			task.setExist(new File(agentFolder(task.getAddress()), task.getFileName()).isFile());
		}
	}

	@Publish
	protected class UploadFileHandler extends SimpleTaskMethodHandler<UploadFileTask> {

		protected UploadFileHandler() {
			super(DeployService.this);
		}

		@Override
		protected void handle(Context context, UploadFileTask task) throws Throwable {
			File folder = agentFolder(task.getAddress());
			// nodes started at once may upload the same file to one agent
			synchronized (DeployService.this) {
				folder.mkdirs();
				Files.copy(task.getFile().toPath(), new File(folder, task.getFileName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	@Publish
	protected class StartHandler extends SimpleTaskMethodHandler<StartSystemNodeTask> {

		protected StartHandler() {
			super(DeployService.this);
		}

		/** A listener's exception fails the start. */
		@Override
		protected void handle(Context context, StartSystemNodeTask task) {
			SystemNodeInfo node = node(task.getType(), task.getAddress(), task.getPort());
			PrepareServicePackageEvent event = new PrepareServicePackageEvent(task.getType(), task.getAddress(),
					task.getPort());
			context.dispatch(event);
			JSONObject packages = new JSONObject();
			if (event.getPackageMD5Info() != null) {
				for (String entry : event.getPackageMD5Info().split(";")) {
					String[] pair = entry.split(":", 2);
					packages.put(pair[0], pair[1]);
				}
			}
			node.setPackageName(packages.toString());
			node.setProcessId(String.valueOf(nextProcessId.incrementAndGet()));
		}
	}

	@Publish
	protected class StopHandler extends SimpleTaskMethodHandler<StopSystemNodeTask> {

		protected StopHandler() {
			super(DeployService.this);
		}

		@Override
		protected void handle(Context context, StopSystemNodeTask task) {
			node(task.getType(), task.getAddress(), task.getPort()).setProcessId(null);
		}
	}

	@Publish
	protected class SyncServerHandler extends SimpleTaskMethodHandler<SyncServerInfoOnceTask> {

		protected SyncServerHandler() {
			super(DeployService.this);
		}

		/** The stand-in keeps the servers' state in memory, so there is nothing to read again. */
		@Override
		protected void handle(Context context, SyncServerInfoOnceTask task) {
		}
	}
}
