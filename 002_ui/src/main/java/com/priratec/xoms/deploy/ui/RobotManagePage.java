/*
 * Renders an operations page listing every system node of type "PS" with its robot restart status
 * and trader-client health, and offers two toolbars of actions on those nodes. refreshTable pulls
 * SystemNodeInfo, RobotStatusInfo and TraderClientInfo from the context, builds one row per node
 * and stores the SystemNodeInfo as the row's data; every action handler reads its target back from
 * the selected row. updateItemStatus enables or disables the buttons from that selection and runs
 * after each refresh and each selection change. Remote robot actions first load the node's config
 * JSON to learn robot.account and robot.trade, then run an InvokeRobotTask asynchronously behind a
 * ProgressDialog and handle the result once the dialog is disposed. A state-monitor timer re-runs
 * refreshTable while auto refresh is on.
 */
package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.core.Filter;
import com.jiuqi.dna.core.invoke.AsyncHandle;
import com.jiuqi.dna.core.type.GUID;
import com.jiuqi.dna.ui.custom.progress.ProgressDialog;
import com.jiuqi.dna.ui.wt.events.ActionEvent;
import com.jiuqi.dna.ui.wt.events.ActionListener;
import com.jiuqi.dna.ui.wt.events.MouseDoubleClickListener;
import com.jiuqi.dna.ui.wt.events.MouseEvent;
import com.jiuqi.dna.ui.wt.events.SelectionEvent;
import com.jiuqi.dna.ui.wt.events.SelectionListener;
import com.jiuqi.dna.ui.wt.events.StateMonitorEvent;
import com.jiuqi.dna.ui.wt.events.StateMonitorListener;
import com.jiuqi.dna.ui.wt.events.WidgetAdapter;
import com.jiuqi.dna.ui.wt.events.WidgetEvent;
import com.jiuqi.dna.ui.wt.graphics.Color;
import com.jiuqi.dna.ui.wt.graphics.FileImageDescriptor;
import com.jiuqi.dna.ui.wt.layouts.GridData;
import com.jiuqi.dna.ui.wt.layouts.GridLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Menu;
import com.jiuqi.dna.ui.wt.widgets.MenuItem;
import com.jiuqi.dna.ui.wt.widgets.MessageDialog;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.jiuqi.dna.ui.wt.widgets.Table;
import com.jiuqi.dna.ui.wt.widgets.TableColumn;
import com.jiuqi.dna.ui.wt.widgets.TableItem;
import com.jiuqi.dna.ui.wt.widgets.Text;
import com.jiuqi.dna.ui.wt.widgets.ToolBar;
import com.jiuqi.dna.ui.wt.widgets.ToolItem;
import com.jiuqi.util.Base64;
import com.jiuqi.util.DateUtil;
import com.jiuqi.util.StringUtils;
import com.priratec.deploy.core.PyHelper;
import com.priratec.deploy.core.entity.ServerInfo;
import com.priratec.deploy.core.entity.SystemNodeInfo;
import com.priratec.deploy.core.task.LoadConfigSystemNodeTask;
import com.priratec.deploy.core.task.StartSystemNodeTask;
import com.priratec.deploy.core.task.StopSystemNodeTask;
import com.priratec.deploy.core.task.SyncServerInfoOnceTask;
import com.priratec.deploy.ui.VNCTools;
import com.priratec.xoms.deploy.core.entity.RobotStatusInfo;
import com.priratec.xoms.deploy.core.entity.TraderClientInfo;
import com.priratec.xoms.deploy.core.task.AutoCheckTraderClientStateTask;
import com.priratec.xoms.deploy.core.task.AutoResetRobotTask;
import com.priratec.xoms.deploy.core.task.ClearRobotStatusTask;
import com.priratec.xoms.deploy.core.task.InvokeRobotTask;
import com.priratec.xoms.deploy.core.task.UpdateRobotStatusTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Page built wholly in its constructor; the toolbar handlers, the periodic refresh and the
 * selection listener all share the table and the two view flags below.
 */
public class RobotManagePage extends Page {


	/**
	 * Formats the trader check times in columns 8 and 9; one instance is reused for every row.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * When true, refreshTable hides running nodes whose last robot update falls on or after 08:00
	 * today; toggled by the first toolbar check item.
	 */
	private boolean onlyShowBadState = false;
	
	/**
	 * Starts true to match the initially selected auto-refresh check item; read on each timer tick
	 * to decide whether to refresh.
	 */
	private boolean autoRefresh = true;

	private Table table;

	private ToolItem refreshItem;

	private ToolItem autoRestartAllRobotItem;
	private ToolItem autoRestartRobotItem;
	private ToolItem restartRobotItem;
	
	private MenuItem queryMoneyItem;
	private MenuItem queryDealItem;
	private MenuItem testOrderItem;
	private MenuItem testCancelItem;
	private ToolItem snapScreenItem;

	private ToolItem remoteItem;
	private ToolItem closeRobotItem;

	private Text searchText;
	private ToolItem runVncItem;
	private ToolItem closeVncItem;

	private ToolItem startItem;
	private ToolItem stopItem;

	/**
	 * Node type passed to the start and stop tasks; the table itself is filtered on the literal
	 * "PS", not on this value.
	 */
	private String type;

	/**
	 * Builds both toolbars, the search box and the table, wires the timer and listeners, then
	 * fills the table once so the page opens populated.
	 */
	public RobotManagePage(Composite parent, String type) {
		super(parent);

		this.type = type;

		GridLayout gl_page = new GridLayout();
		gl_page.marginTop = 10;
		gl_page.marginLeft = 20;
		gl_page.marginRight = 20;
		gl_page.horizontalSpacing = 5;
		setLayout(gl_page);

		ToolBar toolBar = new ToolBar(this, 131072);
		toolBar.setLayoutData(GridData.INS_FILL_HORIZONTAL);
		toolBar.setBackground(Color.COLOR_LIGHTYELLO);
		
		// Second toolbar holds the remote-control, screen, query/test and close-robot actions; the
		// first holds restart, start/stop and refresh actions.
		ToolBar toolBar2 = new ToolBar(this, 131072);
		toolBar2.setLayoutData(GridData.INS_FILL_HORIZONTAL);
		toolBar2.setBackground(Color.COLOR_LIGHTYELLO);

		/* 只查看非今日正常启动 */
		final ToolItem onlyBadStateItem = new ToolItem(toolBar, 32);
		// Label means "show only nodes not started normally today"; the flag takes effect on the
		// next refresh, not immediately.
		onlyBadStateItem.setText(" 只查看非今日正常启动 ");
		onlyBadStateItem.setSelection(false);
		onlyBadStateItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (onlyBadStateItem.getSelection()) {
					onlyShowBadState = true;
				} else {
					onlyShowBadState = false;
				}
			}
		});

		/* 自动重启全部 */
		autoRestartAllRobotItem = new ToolItem(toolBar);
		// Confirms, then restarts the robot on every row whose node reports a connected state;
		// rows with a false state are skipped.
		autoRestartAllRobotItem.setText(" 自动重启所有助理 ");
		autoRestartAllRobotItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final MessageDialog confirmDialog = MessageDialog.confirm("确认重启所有助理？");
				confirmDialog.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// 256 is the return code treated as confirmation here; the same value is
						// set as the focused button in the other confirm dialogs.
						if (confirmDialog.getReturnCode() == 256) {
							for (TableItem item : table.getItems()) {
								SystemNodeInfo nodeInfo = (SystemNodeInfo) item.getData();
								if (nodeInfo.getState()) {
									/* 清掉上次重启时间 */
									getContext().handle(new ClearRobotStatusTask(nodeInfo));
									// The clear runs synchronously through handle before the reset
									// is queued with asyncHandle, so the old restart time is gone
									// before the new restart can record one. Each node's reset
									// runs without waiting for the others.
									getContext().asyncHandle(new AutoResetRobotTask(nodeInfo));
								}
							}
						}
					}
				});
			}
		});

		/* 自动重启指定 */
		autoRestartRobotItem = new ToolItem(toolBar);
		autoRestartRobotItem.setText(" 自动重启助理 ");
		autoRestartRobotItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final MessageDialog confirmDialog = MessageDialog.confirm("确认重启指定助理？");
				confirmDialog.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						if (confirmDialog.getReturnCode() == 256) {
							// Only the first selected row is restarted; unlike the restart-all
							// loop, no state check is made here, relying on updateItemStatus to
							// disable this button for disconnected nodes.
							SystemNodeInfo nodeInfo = (SystemNodeInfo) table.getSelection()[0].getData();
							/* 清掉上次重启时间 */
							getContext().handle(new ClearRobotStatusTask(nodeInfo));
							getContext().asyncHandle(new AutoResetRobotTask(nodeInfo));
						}
					}
				});
				// Focuses the confirming button so pressing Enter accepts the restart.
				confirmDialog.setFocusedButton(256);
			}
		});

		/* 半自动重启指定 */
		restartRobotItem = new ToolItem(toolBar);
		restartRobotItem.setText(" 半自动重启助理 ");
		restartRobotItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final MessageDialog confirmDialog = MessageDialog.confirm("确认重启指定助理？");
				confirmDialog.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						if (confirmDialog.getReturnCode() == 256) {
							// Semi-automatic restart runs in two phases: phase 1 restarts the
							// account and returns either a screenshot, a small check-code image or
							// an error text; for a check-code image the user types the code and
							// phase 2 is sent with it.
							SystemNodeInfo nodeInfo = (SystemNodeInfo) table.getSelection()[0].getData();
							/* 清掉上次重启时间 */
							getContext().handle(new ClearRobotStatusTask(nodeInfo));
							LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(nodeInfo.getType(),
									nodeInfo.getAddress(), nodeInfo.getPort());
							getContext().handle(task);
							// The node's config content is JSON; a missing robot.account gives an
							// empty string and a missing robot.trade gives false, which selects
							// the "query" robot type.
							JSONObject configObject = new JSONObject(task.getConfigContent());
							final String accountName = configObject.optString("robot.account");
							final String robotType = configObject.optBoolean("robot.trade") ? "trade" : "query";
							final InvokeRobotTask httpTask1 = new InvokeRobotTask(nodeInfo.getAddress(), nodeInfo.getPort(),
									robotType, "restartAccountPhase1", accountName, null);
							// The call runs asynchronously; the progress dialog tracks the handle
							// and the result is only read in the dispose listener, after the call
							// has finished or failed.
							final AsyncHandle asyncHandle = getContext().asyncHandle(httpTask1);
							ProgressDialog progressDialog = new ProgressDialog(131072, 512);
							progressDialog.setTitle(nodeInfo.getName());
							progressDialog.run(false, true, 2, asyncHandle);
							// Everything after phase 1 happens when the progress dialog is
							// disposed, so the task result and exception are read only once the
							// call is over.
							progressDialog.addWidgetListener(new WidgetAdapter() {
								@Override
								public void widgetDisposed(WidgetEvent event) {
									// A failed call is shown to the user and also recorded as the
									// robot's last response with no image, which refreshTable
									// later shows as a failed restart.
									if (asyncHandle.getException() != null) {
										String message = asyncHandle.getException().getMessage();
										MessageDialog.alert(message);
										getContext()
												.handle(new UpdateRobotStatusTask(nodeInfo.getAddress(), message, null));
									} else {
										// resultInfo is either Base64 image data or a plain error
										// message; decoding is used to tell them apart.
										JSONObject responseData = new JSONObject(httpTask1.getResult());
										String resultInfo = responseData.getString("resultInfo");
										byte[] imageData = null;
										// A decoding exception is swallowed on purpose so
										// imageData stays null and the text is handled as an error
										// message below.
										try {
											imageData = Base64.base64ToByteArray(resultInfo);
										} catch (Throwable t) {
										}
										if (imageData == null) {
											/* 认为这个字符串是错误信息 */
											MessageDialog.alert(resultInfo);
											getContext().handle(
													new UpdateRobotStatusTask(nodeInfo.getAddress(), resultInfo, null));
										} else {
											// Size of the Base64 text decides the meaning: for
											// example 50,000 characters is treated as a full
											// screenshot and recorded as "重启成功" (restart
											// succeeded), while 8,000 characters is treated as a
											// check-code image needing user input.
											if (resultInfo.length() > 40000) {
												new ImageViewDialog(getParentWindowHandle(), RobotManagePage.this, imageData);
												getContext().handle(
														new UpdateRobotStatusTask(nodeInfo.getAddress(), "重启成功", imageData));
											} else {
												/* 较小的图片按验证码处理，等待输入 */
												final CheckCodeInputDialog checkCodeDialog = new CheckCodeInputDialog(getParentWindowHandle(),
														RobotManagePage.this, imageData);
												// Phase 2 starts only after the check-code dialog
												// closes, and only if the user entered a non-empty
												// code; cancelling or leaving it empty ends the
												// restart without recording anything.
												checkCodeDialog.addWidgetListener(new WidgetAdapter() {
													@Override
													public void widgetDisposed(WidgetEvent event) {
														if (StringUtils.isNotEmpty(checkCodeDialog.getCheckCode())) {
															JSONObject parameters = new JSONObject();
															// The check code travels to the robot as the single
															// "checkCode" parameter of restartAccountPhase2,
															// reusing the phase-1 account name and robot type.
															parameters.put("checkCode", checkCodeDialog.getCheckCode());
															/* 传递验证码再次重启 */
															final InvokeRobotTask httpTask2 = new InvokeRobotTask(
																	nodeInfo.getAddress(), nodeInfo.getPort(), robotType,
																	"restartAccountPhase2", accountName, parameters);
															// This handle shadows the phase-1 handle of the same
															// name, so the listener below sees only the phase-2
															// call.
															final AsyncHandle asyncHandle = getContext().asyncHandle(httpTask2);
															ProgressDialog progressDialog = new ProgressDialog(131072,
																	512);
															progressDialog.run(false, true, 2,
																	asyncHandle);
															progressDialog.addWidgetListener(new WidgetAdapter() {
																@Override
																public void widgetDisposed(WidgetEvent event) {
																	if (asyncHandle.getException() != null) {
																		String message = asyncHandle.getException()
																				.getMessage();
																		MessageDialog.alert(message);
																		getContext().handle(new UpdateRobotStatusTask(
																				nodeInfo.getAddress(), message, null));
																	} else {
																		JSONObject responseData = new JSONObject(httpTask2.getResult());
																		String resultInfo = responseData.getString("resultInfo");
																		// As in phase 1, text that does not decode is an error message.
																		byte[] imageData = null;
																		try {
																			imageData = Base64.base64ToByteArray(resultInfo);
																		} catch (Throwable t) {
																		}
																		if (imageData == null) {
																			MessageDialog.alert(resultInfo);
																			getContext().handle(new UpdateRobotStatusTask(
																					nodeInfo.getAddress(), resultInfo, null));
																		} else {
																			// Phase 2 shows any returned image regardless of its
																			// size; there is no second check-code round.
																			new ImageViewDialog(getParentWindowHandle(),
																					RobotManagePage.this, imageData);
																			getContext().handle(new UpdateRobotStatusTask(
																					nodeInfo.getAddress(), "重启成功", imageData));
																		}
																	}
																}
															});
														}
													}
												});
											}
										}
									}
								}
							});
						}
					}
				});

			}
		});

		// Plain separator item closing the restart group on the first toolbar.
		new ToolItem(toolBar, 2);

		/* 远程控制 */
		remoteItem = new ToolItem(toolBar2);
		remoteItem.setText(" 远程控制 ");
		remoteItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens a VNC window for the server hosting the selected node, looked up in the
				// context by the node's address.
				TableItem item = table.getSelection()[0];
				SystemNodeInfo info = (SystemNodeInfo) item.getData();
				ServerInfo serverInfo = getContext().find(ServerInfo.class, info.getAddress());
				VNCTools.openVNCWindow(serverInfo);
			}
		});

		/* 启动VNC远程控制服务 */
		runVncItem = new ToolItem(toolBar2);
		runVncItem.setText(" 启动控制服务 ");
		runVncItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With no row selected the VNC start is skipped; runVNC itself reads the first
				// selected row.
				if (table.getSelectionIndex() == -1) {
					return;
				}
				runVNC();
			}
		});

		/* 关闭VNC远程控制服务 */
		closeVncItem = new ToolItem(toolBar2);
		closeVncItem.setText(" 关闭控制服务 ");
		closeVncItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectionIndex() == -1) {
					return;
				}
				TableItem item = table.getSelection()[0];
				SystemNodeInfo info = (SystemNodeInfo) item.getData();
				ServerInfo serverInfo = getContext().find(ServerInfo.class, info.getAddress());
				// After closing VNC the server info is synced once and the table refreshed, so
				// updateItemStatus sees the new VNC state and flips the run/close buttons.
				VNCTools.closeVNC(serverInfo);
				/* 立刻同步数据到界面 */
				getContext().handle(new SyncServerInfoOnceTask(info.getAddress()));
				/* 刷新数据 */
				refreshTable(null, 0);
			}
		});

		/* 停止服务 */
		stopItem = new ToolItem(toolBar);
		stopItem.setText("停止服务");
		stopItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectionIndex() == -1) {
					return;
				}
				try {
					SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
					// The "processId" key is set only on rows of running nodes in refreshTable, so
					// for a stopped node this is null and the stop is skipped.
					String processId = (String) table.getSelection()[0].getData("processId");
					// The stop runs synchronously, so the refresh right after it already reflects
					// the stopped process; any failure is reported in an alert instead of escaping
					// the handler.
					if (processId != null) {
						getContext().handle(new StopSystemNodeTask(type, info.getAddress(), info.getPort(), processId));
						/* 刷新数据 */
						refreshTable(null, 0);
					}
				} catch (Throwable t) {
					MessageDialog.alert("停止服务失败，" + t.getMessage());
				}
			}
		});

		/* 启动服务 */
		startItem = new ToolItem(toolBar);
		startItem.setText("启动服务");
		startItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectionIndex() == -1) {
					return;
				}
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				try {
					// Holding Alt and Shift while clicking sets the last task argument to true; a
					// plain click passes false.
					getContext().handle(new StartSystemNodeTask(type, info.getAddress(), info.getPort(),
							e.ALT && e.SHIFT));
					/* 刷新数据 */
					refreshTable(null, 0);
				} catch (Throwable t) {
					MessageDialog.alert("启动服务失败，" + t.getMessage());
				}
			}
		});

		/* 停止所有程序 */
		ToolItem stopAllItem = new ToolItem(toolBar);
		stopAllItem.setText("停止所有服务");
		stopAllItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final MessageDialog confirmDialog = MessageDialog.confirm("确认停止所有服务？");
				confirmDialog.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						if (confirmDialog.getReturnCode() == 256) {
							for (TableItem item : table.getItems()) {
								SystemNodeInfo nodeInfo = (SystemNodeInfo) item.getData();
								// Only nodes that are connected and have a running process are
								// stopped; each stop is queued asynchronously and a failure on one
								// node is swallowed so the loop continues with the rest.
								if (nodeInfo.getState() && nodeInfo.getProcessId() != null) {
									try {
										getContext().asyncHandle(new StopSystemNodeTask(type, nodeInfo.getAddress(),
												nodeInfo.getPort(), nodeInfo.getProcessId()));
									} catch (Throwable t) {
									}
								}
							}
						}
					}
				});
				confirmDialog.setFocusedButton(256);
			}
		});

		/* 启动所有程序 */
		ToolItem startAllItem = new ToolItem(toolBar);
		startAllItem.setText("启动所有服务");
		startAllItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The Alt+Shift flag is captured from the click event before the dialog opens,
				// because the confirm listener's own parameter e shadows the action event.
				final boolean debug = e.ALT && e.SHIFT;
				final MessageDialog confirmDialog = MessageDialog.confirm("确认启动所有服务？");
				confirmDialog.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						if (confirmDialog.getReturnCode() == 256) {
							for (TableItem item : table.getItems()) {
								SystemNodeInfo nodeInfo = (SystemNodeInfo) item.getData();
								// Starts only connected nodes without a process, the mirror of the
								// stop-all filter.
								if (nodeInfo.getState() && nodeInfo.getProcessId() == null) {
									try {
										getContext().asyncHandle(new StartSystemNodeTask(type, nodeInfo.getAddress(),
												nodeInfo.getPort(), debug));
									} catch (Throwable t) {
									}
								}
							}
						}
					}
				});
				confirmDialog.setFocusedButton(256);
			}
		});

		// Separator between the VNC controls and the screen/query actions on the second toolbar.
		new ToolItem(toolBar2, 2);

		/* 屏幕抓图 */
		snapScreenItem = new ToolItem(toolBar2);
		snapScreenItem.setText(" 屏幕抓图 ");
		snapScreenItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Asks the robot for a screenshot using the same config lookup as the restart; the
				// robot type is "trade" when robot.trade is true, otherwise "query".
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(info.getType(), info.getAddress(),
						info.getPort());
				getContext().handle(task);
				JSONObject configObject = new JSONObject(task.getConfigContent());
				String robotType = configObject.optBoolean("robot.trade") ? "trade" : "query";
				final InvokeRobotTask httpTask = new InvokeRobotTask(info.getAddress(), info.getPort(), robotType,
						"snapScreen", configObject.optString("robot.account"), null);
				final AsyncHandle asyncHandle = getContext().asyncHandle(httpTask);
				ProgressDialog progressDialog = new ProgressDialog(131072, 512);
				progressDialog.run(false, true, 2, asyncHandle);
				progressDialog.addWidgetListener(new WidgetAdapter() {
					@Override
					public void widgetDisposed(WidgetEvent event) {
						if (asyncHandle.getException() != null) {
							MessageDialog.alert(asyncHandle.getException().getMessage());
						} else {
							// The result's resultInfo is decoded straight to image bytes; there is
							// no error-text fallback here as in the restart flow.
							JSONObject responseData = new JSONObject(httpTask.getResult());
							new ImageViewDialog(getParentWindowHandle(), RobotManagePage.this,
									Base64.base64ToByteArray(responseData.getString("resultInfo")));
						}
					}
				});
			}
		});

		/* 查询 / 测试 */
		ToolItem queryItem = new ToolItem(toolBar2, 4);
		queryItem.setText(" 查询/测试 ");

		Menu queryMenu = new Menu(toolBar2);
		queryMoneyItem = new MenuItem(queryMenu);
		queryMoneyItem.setText(" 查询可用 ");
		queryMoneyItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(info.getType(), info.getAddress(),
						info.getPort());
				getContext().handle(task);
				JSONObject configObject = new JSONObject(task.getConfigContent());
				// Query-type robots only: a node whose config has robot.trade true gets an alert
				// instead of the call.
				if (configObject.optBoolean("robot.trade")) {
					MessageDialog.alert("下单代理不支持查询可用");
				} else {
					final InvokeRobotTask httpTask = new InvokeRobotTask(info.getAddress(), info.getPort(), "query",
							"getBuyInfo", configObject.optString("robot.account"), null);
					final AsyncHandle asyncHandle = getContext().asyncHandle(httpTask);
					ProgressDialog progressDialog = new ProgressDialog(0, 512);
					progressDialog.run(false, true, 2, asyncHandle);
					progressDialog.addWidgetListener(new WidgetAdapter() {
						@Override
						public void widgetDisposed(WidgetEvent event) {
							if (asyncHandle.getException() != null) {
								// On failure the full stack trace is captured into a string and
								// shown in the result dialog rather than only the message.
								StringWriter sw = new StringWriter();
								PrintWriter pw = new PrintWriter(sw);
								asyncHandle.getException().printStackTrace(pw);
								new TextResultDialog(RobotManagePage.this, sw.toString());
							} else {
								new TextResultDialog(RobotManagePage.this, httpTask.getResult());
							}
						}
					});

				}
			}
		});

		queryItem.setMenu(queryMenu);
		queryDealItem = new MenuItem(queryMenu);
		queryDealItem.setText(" 查询成交 ");
		queryDealItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(info.getType(), info.getAddress(),
						info.getPort());
				getContext().handle(task);
				JSONObject configObject = new JSONObject(task.getConfigContent());
				if (configObject.optBoolean("robot.trade")) {
					MessageDialog.alert("下单代理不支持查询可用");
				} else {
					final InvokeRobotTask httpTask = new InvokeRobotTask(info.getAddress(), info.getPort(), "query",
							"getTodayDeal", configObject.optString("robot.account"), null);
					final AsyncHandle asyncHandle = getContext().asyncHandle(httpTask);
					ProgressDialog progressDialog = new ProgressDialog(131072, 512);
					progressDialog.run(false, true, 2, asyncHandle);
					progressDialog.addWidgetListener(new WidgetAdapter() {
						@Override
						public void widgetDisposed(WidgetEvent event) {
							if (asyncHandle.getException() != null) {
								// Same failure display as the available-funds query, built through
								// a byte stream instead of a StringWriter.
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								PrintWriter pw = new PrintWriter(baos);
								asyncHandle.getException().printStackTrace(pw);
								// PrintWriter over an OutputStream buffers its output, so without
								// this flush the byte array could come out empty.
								pw.flush();
								new TextResultDialog(RobotManagePage.this, new String(baos.toByteArray()));
							} else {
								new TextResultDialog(RobotManagePage.this, httpTask.getResult());
							}
						}
					});
				}
			}
		});

		testOrderItem = new MenuItem(queryMenu);
		testOrderItem.setText(" 委托测试 ");
		testOrderItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(info.getType(), info.getAddress(),
						info.getPort());
				getContext().handle(task);
				JSONObject configObject = new JSONObject(task.getConfigContent());
				// Order and cancel tests are refused only when robot.query is true; a config
				// lacking that key is treated as a trade robot and the test dialog opens.
				if (configObject.optBoolean("robot.query")) {
					MessageDialog.alert("查询代理不支持委托测试");
				} else {
					// The final argument picks the test mode: this order-test item passes 0 and
					// the cancel-test item below passes 1.
					new OrderTestDialog(getParentWindowHandle(), RobotManagePage.this, info.getAddress(), info.getPort(),
							configObject.optString("robot.account"), 0);
				}
			}
		});

		testCancelItem = new MenuItem(queryMenu);
		testCancelItem.setText(" 撤单测试 ");
		testCancelItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(info.getType(), info.getAddress(),
						info.getPort());
				getContext().handle(task);
				JSONObject configObject = new JSONObject(task.getConfigContent());
				if (configObject.optBoolean("robot.query")) {
					MessageDialog.alert("查询代理不支持撤单测试");
				} else {
					new OrderTestDialog(getParentWindowHandle(), RobotManagePage.this, info.getAddress(), info.getPort(),
							configObject.optString("robot.account"), 1);
				}
			}
		});

		/* 关闭助理 */
		closeRobotItem = new ToolItem(toolBar2);
		closeRobotItem.setText(" 关闭助理 ");
		closeRobotItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(info.getType(), info.getAddress(),
						info.getPort());
				getContext().handle(task);
				JSONObject configObject = new JSONObject(task.getConfigContent());
				// Closes the account on the selected node's robot; the robot type is derived from
				// robot.trade as in the other calls.
				final InvokeRobotTask httpTask = new InvokeRobotTask(info.getAddress(), info.getPort(),
						configObject.optBoolean("robot.trade") ? "trade" : "query", "closeAccount",
						configObject.optString("robot.account"), null);
				final AsyncHandle asyncHandle = getContext().asyncHandle(httpTask);
				ProgressDialog progressDialog = new ProgressDialog(131072, 512);
				progressDialog.run(false, true, 2, asyncHandle);
				progressDialog.addWidgetListener(new WidgetAdapter() {
					@Override
					public void widgetDisposed(WidgetEvent event) {
						// Shows the exception message when the call failed, otherwise the robot's
						// raw result text.
						MessageDialog.alert(asyncHandle.getException() != null ? asyncHandle.getException().getMessage()
								: httpTask.getResult());
					}
				});
			}
		});

		/* 关闭所有助理 */
		ToolItem closeAllRobot = new ToolItem(toolBar2);
		closeAllRobot.setText(" 关闭所有助理 ");
		closeAllRobot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final MessageDialog dialog = MessageDialog.confirm("确认关闭所有助理？");
				dialog.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						if (dialog.getReturnCode() == 256) {
							// Walks every row by index and closes each robot, whatever its state;
							// the config load is synchronous but each close is queued
							// asynchronously without a progress dialog.
							int size = table.getItemCount();
							for (int i = 0; i < size; i++) {
								// A failure on one row, such as an unreachable config, is
								// swallowed so the remaining rows are still processed.
								try {
									SystemNodeInfo info = (SystemNodeInfo) table.getItem(i).getData();
									LoadConfigSystemNodeTask task = new LoadConfigSystemNodeTask(info.getType(),
											info.getAddress(), info.getPort());
									getContext().handle(task);
									JSONObject configObject = new JSONObject(task.getConfigContent());
									final InvokeRobotTask httpTask = new InvokeRobotTask(info.getAddress(), info.getPort(),
											configObject.optBoolean("robot.trade") ? "trade" : "query", "closeAccount",
											configObject.optString("robot.account"), null);
									getContext().asyncHandle(httpTask);
								} catch (Throwable t) {
								}
							}
						}
					}
				});

			}

		});

		/* 刷新 */
		refreshItem = new ToolItem(toolBar);
		refreshItem.setText(" 刷新 ");
		refreshItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passing a null address makes refreshTable restore the current selection after
				// rebuilding.
				refreshTable(null, 0);
			}
		});

		/* 自动刷新 */
		final ToolItem autoRefreshItem = new ToolItem(toolBar, 32);
		autoRefreshItem.setText(" 自动刷新 ");
		// Starts checked so the check item agrees with the autoRefresh field's initial true value.
		autoRefreshItem.setSelection(true);
		autoRefreshItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (autoRefreshItem.getSelection()) {
					autoRefresh = true;
				} else {
					autoRefresh = false;
				}
			}
		});

		
		MenuItem checkItem =  new MenuItem(queryMenu);
		checkItem.setText(" 检查可用(don't touch) ");
		checkItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// Queued without waiting or a progress dialog; nothing on this page reads its
				// result directly.
				getContext().asyncHandle(new AutoCheckTraderClientStateTask());
			}
		});
		
		/* 搜索 */
		searchText = new Text(this);
		searchText.setDescription("输入关键字，回车搜索");
		searchText.setLayoutData(GridData.INS_FILL_HORIZONTAL);
		// Pressing Enter in the box re-runs refreshTable, which reads the text as its filter on
		// every call.
		searchText.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshTable(null, 0);
			}
		});

		table = new Table(this);
		table.setLayoutData(GridData.INS_FILL_BOTH);
		// Twelve columns; the indexes used in refreshTable's setText calls map onto this order, 0
		// to 6 from the node and restart status and 7 to 11 from the trader client.
		TableColumn[] columns = new TableColumn[12];
		columns[0] = new TableColumn("应用服务器名称", 16384, 16777216, 160, 0);
		columns[1] = new TableColumn("应用服务器地址", 16384, 16777216, 120, 0);
		columns[2] = new TableColumn("服务端口", 16384, 16777216, 80, 0);
		columns[3] = new TableColumn("服务状态", 16384, 16777216, 80, 0);
		columns[4] = new TableColumn("最后重启时间", 16384, 16777216, 120, 0);
		columns[5] = new TableColumn("最后重启状态", 16384, 16777216, 100, 0);
		columns[6] = new TableColumn("最后重启消息", 16384, 16777216, 200, 0);
		columns[7] = new TableColumn("是否可用", 16384, 16777216, 100, 0);
		columns[8] = new TableColumn("检查时间", 16384, 16777216, 150, 0);
		columns[9] = new TableColumn("上次可用时间", 16384, 16777216, 150, 0);
		columns[10] = new TableColumn("资金(上次可用)", 16384, 16777216, 100, 0);
		columns[11] = new TableColumn("市值(上次可用)", 16384, 16777216, 100, 0);
		table.setColumns(columns);
		// Double-click shows the last screenshot recorded for the node's address; rows without a
		// stored status or screen do nothing.
		table.addMouseDoubleClickListener(new MouseDoubleClickListener() {
			@Override
			public void doubleClick(MouseEvent evt) {
				if (table.getSelectionCount() == 0)
					return;
				SystemNodeInfo info = (SystemNodeInfo) table.getSelection()[0].getData();
				RobotStatusInfo robotStatusInfo = getContext().find(RobotStatusInfo.class, info.getAddress());
				if (robotStatusInfo != null && robotStatusInfo.getLastScreen() != null) {
					new ImageViewDialog(getParentWindowHandle(), RobotManagePage.this, robotStatusInfo.getLastScreen());
				}
			}
		});

		// The timer and listener live as long as the page; the dispose listener below removes
		// both.
		final Object timer = getDisplay().createStateMonitorTimer(2);
		final StateMonitorListener listener = new StateMonitorListener() {
			@Override
			public void stateMonitorCheck(StateMonitorEvent event) {
				if (autoRefresh) {
					// The refresh is run through syncExec so table changes happen on the display
					// thread.
					getDisplay().syncExec(new Runnable() {
						public void run() {
							refreshTable(null, 0);
						}
					});
				}
			}
		};
		getDisplay().addStateMonitorListener(listener);
		// Removing the timer and listener on dispose stops further ticks from reaching this page;
		// refreshTable also returns early if the table is already disposed.
		addWidgetListener(new WidgetAdapter() {
			@Override
			public void widgetDisposed(WidgetEvent event) {
				getDisplay().removeStateMonitorTimer(timer);
				getDisplay().removeStateMonitorListener(listener);
			}
		});

		// Keeps button enablement in step with the selected row between refreshes.
		table.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				updateItemStatus();
			}
		});

		/* 刷新 */
		refreshTable(null, 0);

	}

	/* 工作日 9 点到 14 点之间返回 true */
	boolean isMarketingTime() {
		// Returns true on weekdays from 09:00 through 14:59 local time, e.g. Tuesday 14:30 gives
		// true and Tuesday 15:00 gives false.
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Calendar numbers Saturday as 7 and Sunday as 1, so these two checks exclude the weekend.
		if (dayOfWeek != 7 && dayOfWeek != 1) {
			// Compares only the hour field, so every minute of hour 14 still counts as inside the
			// window.
			if (hour >= 9 && hour <= 14) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts VNC on the server of the first selected row, then syncs that server's info once and
	 * refreshes so the VNC buttons reflect the new state; callers must ensure a row is selected.
	 */
	void runVNC() {
		TableItem item = table.getSelection()[0];
		SystemNodeInfo info = (SystemNodeInfo) item.getData();
		ServerInfo serverInfo = getContext().find(ServerInfo.class, info.getAddress());
		VNCTools.runVNC(serverInfo);
		/* 立刻同步数据到界面 */
		getContext().handle(new SyncServerInfoOnceTask(info.getAddress()));
		/* 刷新数据 */
		refreshTable(null, 0);
	}

	/**
	 * Rebuilds all rows from the context, then reselects the row matching address and port if it
	 * is still shown. A null address means keep whatever row is selected now; a port of 0 or less
	 * disables reselection.
	 */
	void refreshTable(String address, int port) {
		if (table.isDisposed()) {
			return;
		}
		// The selection must be read before clear, which discards the rows and with them the
		// selection.
		if (address == null) {
			int selection = table.getSelectionIndex();
			if (selection >= 0) {
				SystemNodeInfo info = (SystemNodeInfo) table.getItem(selection).getData();
				address = info.getAddress();
				port = info.getPort();
			}
		}
		table.clear();
		// Keeps only nodes of type "PS" and orders them by name, with equal names ordered by
		// ascending port, e.g. two nodes named "A" on ports 8080 and 8081 appear in that port
		// order.
		List<SystemNodeInfo> systemNodeList = getContext().getList(SystemNodeInfo.class, new Filter<SystemNodeInfo>() {
			@Override
			public boolean accept(SystemNodeInfo item) {
				return item.getType().equals("PS");
			}
		}, new Comparator<SystemNodeInfo>() {
			@Override
			public int compare(SystemNodeInfo o1, SystemNodeInfo o2) {
				int v = o1.getName().compareTo(o2.getName());
				if (v != 0)
					return v;
				return o1.getPort() - o2.getPort();
			}
		});
		for (SystemNodeInfo systemNodeInfo : systemNodeList) {
			// A row matches when the search text is empty or is a substring of the node name, of
			// the string PyHelper.toShortPinYinString derives from the name, or of the address;
			// the match is case-sensitive.
			String search = searchText.getText();
			if (StringUtils.isEmpty(search) || systemNodeInfo.getName().indexOf(search) != -1
					|| PyHelper.toShortPinYinString(systemNodeInfo.getName()).indexOf(search) != -1
					|| systemNodeInfo.getAddress().indexOf(search) != -1) {
				StringBuffer stringBuffer = new StringBuffer();
				// For a connected node with package info, each JSON key and value is rendered as
				// "key：value".
				if (systemNodeInfo.getState() && StringUtils.isNotEmpty(systemNodeInfo.getPackageName())) {
					JSONObject o = new JSONObject(systemNodeInfo.getPackageName());
					List<String> infoList = new ArrayList<String>();
					for (String name : o.keySet()) {
						infoList.add(name + "：" + o.getString(name));
					}
					/* 排序 */
					Collections.sort(infoList, new Comparator<String>() {
						@Override
						public int compare(String o1, String o2) {
							return o2.compareTo(o1);
						}
					});
					/* 拼成字符串 */
					for (String info : infoList) {
						stringBuffer.append(info);
						stringBuffer.append(" ");
					}
				}
				RobotStatusInfo robotStatusInfo = getContext().find(RobotStatusInfo.class, systemNodeInfo.getAddress());
				String lastResetTime = "";
				String lastResetFlag = "";
				String lastResetMessage = "";
				// Restart columns stay blank when no status or no update time exists for the
				// address; with a time, the result reads "成功" (success) only if a screen image is
				// stored, otherwise "失败" (failure).
				if (robotStatusInfo != null && robotStatusInfo.getLastUpdateTime() != null) {
					lastResetTime = DateUtil.convertTimeToString(robotStatusInfo.getLastUpdateTime());
					lastResetFlag = robotStatusInfo.getLastScreen() != null ? "成功" : "失败";
					lastResetMessage = robotStatusInfo.getLastReponse();
				}
				TableItem tableItem = null;
				// A node without a process id is always listed, even when the bad-state filter is
				// on; its status reads "停止" (stopped) when connected, else "无法连接应用服务器" (cannot
				// reach the application server).
				if (systemNodeInfo.getProcessId() == null) {
					tableItem = new TableItem(table);
					tableItem.setText(0, systemNodeInfo.getName());
					tableItem.setText(1, systemNodeInfo.getAddress());
					tableItem.setText(2, systemNodeInfo.getPort() + "");
					tableItem.setText(3, systemNodeInfo.getState() ? "停止" : "无法连接应用服务器");
					tableItem.setText(4, lastResetTime);
					tableItem.setText(5, lastResetFlag);
					tableItem.setText(6, lastResetMessage);
					tableItem.setData(systemNodeInfo);
					// Reselection needs both address and port to match, since one address can host
					// several nodes on different ports.
					if (address != null && port > 0) {
						if (address.equals(systemNodeInfo.getAddress()) && port == systemNodeInfo.getPort()) {
							table.setSelection(tableItem);
						}
					}
				} else {
					// A running node is listed when the filter is off, or when it is disconnected,
					// has no status or update time, or was last updated before 08:00 today.
					// Example: with the filter on, an update at 07:30 today is shown and one at
					// 09:00 today is hidden.
					if (onlyShowBadState && (!systemNodeInfo.getState() || robotStatusInfo == null
							|| robotStatusInfo.getLastUpdateTime() == null
							|| robotStatusInfo.getLastUpdateTime().getTime() < getDayStart8(new Date()).getTime())
							|| !onlyShowBadState) {
						tableItem = new TableItem(table);
						tableItem.setData(systemNodeInfo);
						// The process id is stored under its own key as well, because the
						// single-node stop handler reads it from there.
						tableItem.setData("processId", systemNodeInfo.getProcessId());
						tableItem.setText(0, systemNodeInfo.getName());
						tableItem.setText(1, systemNodeInfo.getAddress());
						tableItem.setText(2, systemNodeInfo.getPort() + "");
						tableItem.setText(3, systemNodeInfo.getState() ? "启动" : "无法连接应用服务器");
						tableItem.setText(4, lastResetTime);
						tableItem.setText(5, lastResetFlag);
						tableItem.setText(6, lastResetMessage);
						if (address != null && port > 0) {
							if (address.equals(systemNodeInfo.getAddress()) && port == systemNodeInfo.getPort()) {
								table.setSelection(tableItem);
							}
						}
					}
				}
				// Trader columns are filled only when a row was actually added, so a node hidden
				// by the filter leaves no partial row.
				TraderClientInfo trader = getContext().find(TraderClientInfo.class, systemNodeInfo.getAddress());
				if (trader != null && tableItem != null) {
					tableItem.setText(7, trader.isAlive() ? "是" : "否");
					if (!trader.isAlive()) {
						tableItem.setImage(7,
								FileImageDescriptor.createImageDescriptor("com.priratec.deploy.ui", "images/warning.png"));
					}
					// Check times are stored as epoch milliseconds and shown with the shared
					// formatter; a null time leaves the cell empty.
					tableItem.setText(8, trader.getCheckTime() != null ? df.format(new Date(trader.getCheckTime()))
							: "");
					tableItem.setText(9, trader.getLastSuccessTime() != null
							? df.format(new Date(trader.getLastSuccessTime())) : "");

					tableItem.setText(10, trader.getAvailableValue());
					tableItem.setText(11, trader.getMarketValue());

				}
			}
		}
		// Buttons are re-evaluated after every rebuild because the selection may have been
		// restored, moved or lost.
		updateItemStatus();
	}

	/**
	 * Returns 08:00:00.000 of the given date's day in the default time zone, e.g. 14:20 on a day
	 * becomes 08:00 the same day, and 07:10 becomes a later 08:00 the same day.
	 */
	private final static Date getDayStart8(Date date) {
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		now.set(Calendar.HOUR_OF_DAY, 8);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		return now.getTime();
	}

	private void updateItemStatus() {
		// Start and stop are disabled first so they stay off when nothing is selected.
		startItem.setEnabled(false);
		stopItem.setEnabled(false);
		SystemNodeInfo info = null;
		ServerInfo serverInfo = null;
		// Start is allowed only for a connected node with no process and stop only for a connected
		// node with one, so at most one of the two is enabled.
		if (table.getSelectionCount() > 0) {
			info = (SystemNodeInfo) table.getSelection()[0].getData();
			serverInfo = getContext().find(ServerInfo.class, info.getAddress());
			startItem.setEnabled(info.getState() && info.getProcessId() == null);
			stopItem.setEnabled(info.getState() && info.getProcessId() != null);
		}
		// Restart and query actions need a connected node, while close, test and screenshot
		// actions only need a selected row.
		autoRestartRobotItem.setEnabled(info != null && info.getState());
		restartRobotItem.setEnabled(info != null && info.getState());
		queryMoneyItem.setEnabled(info != null && info.getState());
		queryDealItem.setEnabled(info != null && info.getState());
		closeRobotItem.setEnabled(info != null);
		testOrderItem.setEnabled(info != null);
		testCancelItem.setEnabled(info != null);
		snapScreenItem.setEnabled(info != null);

		// Remote control is enabled whenever server info exists and its VNC state is not "关闭"
		// (closed), which includes states other than "开启" (open).
		remoteItem.setEnabled(serverInfo != null && !"关闭".equals(serverInfo.getVncState()));

		// Close-VNC is enabled only for the state "开启" and run-VNC only for "关闭", so with no
		// server info or any other state both stay disabled.
		if (serverInfo != null && "开启".equals(serverInfo.getVncState())) {
			closeVncItem.setEnabled(true);
		} else {
			closeVncItem.setEnabled(false);
		}
		if (serverInfo != null && "关闭".equals(serverInfo.getVncState())) {
			runVncItem.setEnabled(true);
		} else {
			runVncItem.setEnabled(false);
		}
	}

	/**
	 * Standalone entry point that prints one random GUID to standard output; it does not touch the
	 * page.
	 */
	public static final void main(String[] args) {
		System.out.println(GUID.randomID());
	}



}
