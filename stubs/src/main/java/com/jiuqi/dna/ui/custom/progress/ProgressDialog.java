// Stand-in of the DNA widget toolkit's progress window: it closes once the task behind its handle has
// finished, after the user action that opened it has returned.
package com.jiuqi.dna.ui.custom.progress;

import com.jiuqi.dna.core.invoke.AsyncHandle;
import com.jiuqi.dna.ui.wt.widgets.Shell;

public class ProgressDialog extends Shell {

	private AsyncHandle handle;

	public ProgressDialog(int style, int buttons) {
	}

	public void run(boolean fork, boolean cancelable, int mode, AsyncHandle handle) {
		this.handle = handle;
	}

	public boolean isFinished() {
		return handle != null && handle.isDone();
	}
}
