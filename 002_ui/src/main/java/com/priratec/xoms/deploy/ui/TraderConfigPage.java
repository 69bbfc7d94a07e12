/*
 * Lets the user view and edit one configuration text per trader, and manage that trader's
 * packages. getTraderInfos reads the trader list from TraderInfo.xml in the DNA work directory,
 * and the left list shows those traders. Selecting one loads its TraderConfigInfo from the context
 * into a read-only text area and opens the package page for it in the second tab. Edit unlocks the
 * text, and Save sends a TraderInfoSaveTask with the trader id and the text, then locks it again.
 */
package com.priratec.xoms.deploy.ui;

import com.jiuqi.dna.core.misc.SXElement;
import com.jiuqi.dna.core.misc.SXElementBuilder;
import com.jiuqi.dna.core.spi.application.AppUtil;
import com.jiuqi.dna.core.type.GUID;
import com.jiuqi.dna.ui.wt.events.ActionEvent;
import com.jiuqi.dna.ui.wt.events.ActionListener;
import com.jiuqi.dna.ui.wt.events.SelectionEvent;
import com.jiuqi.dna.ui.wt.events.SelectionListener;
import com.jiuqi.dna.ui.wt.graphics.Color;
import com.jiuqi.dna.ui.wt.layouts.FillLayout;
import com.jiuqi.dna.ui.wt.layouts.GridData;
import com.jiuqi.dna.ui.wt.layouts.GridLayout;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Label;
import com.jiuqi.dna.ui.wt.widgets.ListItem;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.jiuqi.dna.ui.wt.widgets.SashForm;
import com.jiuqi.dna.ui.wt.widgets.TabFolder;
import com.jiuqi.dna.ui.wt.widgets.TabItem;
import com.jiuqi.dna.ui.wt.widgets.Text;
import com.jiuqi.dna.ui.wt.widgets.ToolBar;
import com.jiuqi.dna.ui.wt.widgets.ToolItem;
import com.jiuqi.util.StringUtils;
import com.priratec.xoms.deploy.core.entity.TraderConfigInfo;
import com.priratec.xoms.deploy.core.task.TraderInfoSaveTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TraderConfigPage extends Page {

	private Text settingText;

	private ToolItem saveButton;

	private Label infoLabel;
	
	private Composite packageManageArea;
	
	/**
	 * Each Trader child of the file's first element becomes one TraderInfo from its id, name and
	 * exe attributes. Any failure, such as a missing file, is swallowed and returns the traders
	 * read so far, which can be none.
	 */
	public static final TraderInfo[] getTraderInfos() {
		List<TraderInfo> traderList = new ArrayList<TraderInfo>();
		try {
			SXElement traderInfoElement = new SXElementBuilder().build(
					new File(AppUtil.getDefaultApp().getDNAWork()
							.getAbsolutePath()
							+ File.separator + "TraderInfo.xml")).firstChild();
			for (SXElement tradeElement : traderInfoElement.getChildren("Trader")) {
				TraderInfo info = new TraderInfo(tradeElement
						.getAttribute("id"), tradeElement.getAttribute("name"), tradeElement.getAttribute("exe"));
				traderList.add(info);
			}

		} catch (Throwable t) {
		}
		return traderList.toArray(new TraderInfo[0]);
	}

	public TraderConfigPage(Composite parent) {
		super(parent);

		this.setLayout(new FillLayout());

		final SashForm sashForm = new SashForm(this, 32);
		sashForm.setWeights("200:-1");
		sashForm.setLayoutData(GridData.INS_FILL_BOTH);
		sashForm.getFirstComposite().setLayout(new FillLayout());
		final com.jiuqi.dna.ui.wt.widgets.List traderList = new com.jiuqi.dna.ui.wt.widgets.List(
				sashForm.getFirstComposite());
		traderList.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Assumes a selected item exists; the list holds only TraderInfo data.
				ListItem item = traderList.getSelection()[0];
				TraderInfo tradeInfo = (TraderInfo) item.getData();
				TraderConfigInfo configInfo = getContext()
						.find(TraderConfigInfo.class, tradeInfo.getId());

				// The text area shows the stored content for the selected trader id.
				settingText.setText(configInfo.getContent());

				if (StringUtils.isNotEmpty(configInfo.getContent())) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Label format: name, "最后保存于" and the last-modified time as yyyy-MM-dd
					// HH:mm:ss, then the MD5 GUID of the content, which helps tell saved versions
					// apart.
					infoLabel.setText(tradeInfo.getName() + "："
							+ "最后保存于" + sdf.format(new Date(configInfo.getLastModify()))
							+ "，" + GUID.MD5Of(configInfo.getContent()).toString());
				} else {
					infoLabel.setText(tradeInfo.getName() + "：" + "没有内容");
				}
				// The package page receives "B_" plus the upper-cased id; for example, id "ab1"
				// gives "B_AB1".
				packageManageArea.showPage("Deploy_PackageManagePage", new Object[]{"B_" + tradeInfo.getId().toUpperCase()});

				// Every selection returns to read-only and replaces any unsaved edits with the
				// stored content.
				saveButton.setEnabled(false);
				settingText.setEditable(false);
			}

		});

		TraderInfo[] traderInfos = getTraderInfos();
		for (int i = 0; i < traderInfos.length; i++) {
			ListItem listItem = new ListItem(traderList);
			listItem.setText(traderInfos[i].getName());
			listItem.setData(traderInfos[i]);
		}

		FillLayout fl = new FillLayout();
		fl.marginWidth = 5;
		fl.marginHeight = 5;
		
		sashForm.getSecondComposite().setLayout(fl);
		final TabFolder tabFolder = new TabFolder(sashForm.getSecondComposite());
		
		TabItem tabItem1 = new TabItem(tabFolder);
		tabItem1.setText(" 控制参数 ");
		
		TabItem tabItem2 = new TabItem(tabFolder);
		tabItem2.setText(" 程序包 ");
		
		packageManageArea = tabItem2.getComposite(); 
		Composite configArea = tabItem1.getComposite(); 
		GridLayout gl = new GridLayout();
		gl.marginTop = 10;
		gl.marginLeft = 20;
		gl.marginRight = 20;
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 10;
		configArea.setLayout(gl);

		infoLabel = new Label(configArea);
		infoLabel.setLayoutData(GridData.INS_FILL_HORIZONTAL);

		ToolBar toolBar = new ToolBar(configArea);
		toolBar.setLayoutData(GridData.INS_FILL_HORIZONTAL);
		toolBar.setBackground(Color.COLOR_LIGHTYELLO);

		ToolItem editButton = new ToolItem(toolBar);
		editButton.setText(" 编辑 ");
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Edit only unlocks the text area; nothing is sent until Save.
				saveButton.setEnabled(true);
				settingText.setEditable(true);
			}
		});

		saveButton = new ToolItem(toolBar);
		saveButton.setText(" 保存 ");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Saves under whichever trader is selected at the time Save is pressed. The info
				// label is not refreshed here, so it keeps the old time and hash until the trader
				// is selected again.
				ListItem item = traderList.getSelection()[0];
				TraderInfo tradeInfo = (TraderInfo) item.getData();
				TraderInfoSaveTask task = new TraderInfoSaveTask(tradeInfo
						.getId(), settingText.getText());
				getContext().handle(task);
				saveButton.setEnabled(false);
				settingText.setEditable(false);
			}
		});
		// Save starts disabled and becomes enabled only through Edit.
		saveButton.setEnabled(false);

		settingText = new Text(configArea, 770);
		settingText.setLayoutData(GridData.INS_FILL_BOTH);
		settingText.setEditable(false);

		// Placed last so that settingText, saveButton, infoLabel and packageManageArea, which the
		// selection listener uses, are already assigned.
		traderList.setSelection(0);
	}

}
