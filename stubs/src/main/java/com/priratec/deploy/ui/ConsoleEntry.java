// Stand-in of the deploy console's entry: its main is the launcher. It starts the application, logs
// the user in (sign-in is not rebuilt), opens the registered console entry in a window and prints the
// display's dump.
package com.priratec.deploy.ui;

import com.jiuqi.dna.core.spi.application.AppUtil;
import com.jiuqi.dna.ui.wt.customs.StyledWindow;
import com.jiuqi.dna.ui.wt.widgets.Composite;
import com.jiuqi.dna.ui.wt.widgets.Display;
import com.priratec.deploy.core.entity.LoginInfo;

public abstract class ConsoleEntry {

	protected abstract String getTitle();

	protected abstract void createContentArea(Composite contentArea);

	/** Opens the registered console entry for the user in a new display, and returns its window. */
	public static StyledWindow open(String userName) throws Exception {
		String entryClass = AppUtil.getDefaultApp().getConsoleEntries().get(0);
		Display display = new Display();
		display.getSituation().put(new LoginInfo(userName));
		final ConsoleEntry entry = (ConsoleEntry) Class.forName(entryClass).newInstance();
		final StyledWindow window = new StyledWindow(null, null, 0, 0);
		window.setTitle(entry.getTitle());
		display.act(new Runnable() {
			public void run() {
				entry.createContentArea(window.getContentArea());
			}
		});
		return window;
	}

	public static void main(String[] args) throws Exception {
		open(args.length > 0 ? args[0] : "admin");
		System.out.print(Display.getCurrent().dump());
	}
}
