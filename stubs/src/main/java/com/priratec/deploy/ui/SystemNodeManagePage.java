// Stand-in of the deploy console's node page (Deploy_SystemNodeManagePage): a table of one type's
// nodes; 配置 opens the selected node's form from the subsystem's extension, 保存 writes its config
// to the agent; 启动 and 停止 start and stop the selected node, and a failure shows as an alert.
package com.priratec.deploy.ui;

import com.jiuqi.dna.core.Filter;
import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.jiuqi.dna.ui.wt.events.ActionEvent;
import com.jiuqi.dna.ui.wt.events.ActionListener;
import com.jiuqi.dna.ui.wt.widgets.Button;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Label;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.jiuqi.dna.ui.wt.widgets.Table;
import com.jiuqi.dna.ui.wt.widgets.TableColumn;
import com.jiuqi.dna.ui.wt.widgets.TableItem;
import com.jiuqi.dna.ui.wt.widgets.Text;
import com.jiuqi.dna.ui.wt.widgets.ToolBar;
import com.jiuqi.dna.ui.wt.widgets.ToolItem;
import com.priratec.deploy.core.DeployService;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.core.task.LoadConfigSystemNodeTask;
import com.priratec.deploy.core.task.StartSystemNodeTask;
import com.priratec.deploy.core.task.StopSystemNodeTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;

import org.json.JSONObject;

public class SystemNodeManagePage extends Page {

	public SystemNodeManagePage(Composite parent, final String type, final SystemNodeManageExtend extend) {
		super(parent);
		ToolBar toolBar = new ToolBar(this);
		ToolItem configItem = new ToolItem(toolBar);
		configItem.setText("配置");
		ToolItem startItem = new ToolItem(toolBar);
		startItem.setText("启动");
		ToolItem stopItem = new ToolItem(toolBar);
		stopItem.setText("停止");
		final Table table = new Table(this);
		table.setColumns(new TableColumn[] { new TableColumn("名称", 0, 0, 160, 0), new TableColumn("地址", 0, 0, 120, 0),
				new TableColumn("端口", 0, 0, 80, 0), new TableColumn("状态", 0, 0, 80, 0) });
		for (SystemNodeInfo node : getContext().getList(SystemNodeInfo.class, new Filter<SystemNodeInfo>() {
			public boolean accept(SystemNodeInfo node) {
				return node.getType().equals(type);
			}
		}, new Comparator<SystemNodeInfo>() {
			public int compare(SystemNodeInfo a, SystemNodeInfo b) {
				int v = a.getName().compareTo(b.getName());
				return v != 0 ? v : a.getPort() - b.getPort();
			}
		})) {
			TableItem item = new TableItem(table);
			item.setText(0, node.getName());
			item.setText(1, node.getAddress());
			item.setText(2, String.valueOf(node.getPort()));
			item.setText(3, node.getState() ? "已连接" : "未连接");
			item.setData(node);
		}
		configItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectionCount() > 0) {
					openForm((SystemNodeInfo) table.getSelection()[0].getData(), type, extend);
				}
			}
		});
		startItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectionCount() > 0) {
					SystemNodeInfo node = (SystemNodeInfo) table.getSelection()[0].getData();
					getContext().handle(new StartSystemNodeTask(type, node.getAddress(), node.getPort(), false));
				}
			}
		});
		stopItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectionCount() > 0) {
					SystemNodeInfo node = (SystemNodeInfo) table.getSelection()[0].getData();
					getContext().handle(new StopSystemNodeTask(type, node.getAddress(), node.getPort(),
							node.getProcessId()));
				}
			}
		});
	}

	private void openForm(final SystemNodeInfo node, String type, SystemNodeManageExtend extend) {
		final File file = DeployService.configFile(type, node.getAddress(), node.getPort());
		LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(type, node.getAddress(), node.getPort());
		getContext().handle(task);
		final JSONObject config = task.getConfigContent() != null ? new JSONObject(task.getConfigContent())
				: new JSONObject();
		final StyledWindow window = new StyledWindow(null, null, 0, 512);
		window.setTitle(node.getName());
		Composite area = window.getContentArea();
		final SystemNodeConfigPage page = extend.createSystemNodeConfigPage(area, node, config);
		page.initContent(area, config);
		new Label(area).setText("启动参数：");
		new Text(area).setText(page.getDefaultCmdline());
		Button saveButton = new Button(area, 0);
		saveButton.setText("保存");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				page.saveConfig(config);
				try {
					file.getParentFile().mkdirs();
					Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
				window.close();
			}
		});
	}
}
