// Stand-in of the deploy console's package page (Deploy_PackageManagePage): the package KEY's file
// name and MD5, or that there is none.
package com.priratec.deploy.ui;

import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Label;
import com.jiuqi.dna.ui.wt.widgets.Page;
import com.priratec.deploy.core.entity.PackageInfo;

public class PackageManagePage extends Page {

	public PackageManagePage(Composite parent, String key) {
		super(parent);
		PackageInfo info = getContext().find(PackageInfo.class, key);
		new Label(this).setText(info != null ? "程序包 " + key + "：" + info.getFile().getName() + "，MD5："
				+ info.getMd5() : "程序包 " + key + "：没有");
	}
}
