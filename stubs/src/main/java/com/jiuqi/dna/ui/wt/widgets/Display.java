// Stand-in of the DNA widget toolkit's display: the logged-in user's session, its open windows and its
// state-monitor timers. User actions go through act, which returns once the async tasks they started
// have finished and the progress dialogs waiting on them have closed.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.core.spi.application.AppUtil;
import com.jiuqi.dna.ui.custom.progress.ProgressDialog;
import com.jiuqi.dna.ui.wt.events.StateMonitorEvent;
import com.jiuqi.dna.ui.wt.events.StateMonitorListener;

import java.util.ArrayList;
import java.util.List;

public class Display {

	private static Display current;

	private final Situation situation = new Situation();

	final List<Shell> windows = new ArrayList<Shell>();

	private final List<Object> timers = new ArrayList<Object>();

	private final List<StateMonitorListener> monitors = new ArrayList<StateMonitorListener>();

	private int acting;

	/** A new session; it becomes the current display. */
	public Display() {
		current = this;
	}

	public static Display getCurrent() {
		return current;
	}

	public Situation getSituation() {
		return situation;
	}

	public Object createStateMonitorTimer(int seconds) {
		Object timer = new Object();
		timers.add(timer);
		return timer;
	}

	public void removeStateMonitorTimer(Object timer) {
		timers.remove(timer);
	}

	public void addStateMonitorListener(StateMonitorListener listener) {
		monitors.add(listener);
	}

	public void removeStateMonitorListener(StateMonitorListener listener) {
		monitors.remove(listener);
	}

	public void syncExec(Runnable runnable) {
		runnable.run();
	}

	/** One tick of the state-monitor timers. */
	public void tick() {
		act(new Runnable() {
			public void run() {
				for (final StateMonitorListener listener : new ArrayList<StateMonitorListener>(monitors)) {
					Widget.fire(new Runnable() {
						public void run() {
							listener.stateMonitorCheck(new StateMonitorEvent());
						}
					});
				}
			}
		});
	}

	/** Runs a user action, then waits for the async tasks and progress dialogs it started. */
	public void act(Runnable action) {
		acting++;
		try {
			Widget.fire(action);
		} finally {
			acting--;
		}
		if (acting > 0) {
			return;
		}
		boolean closed = true;
		while (closed) {
			AppUtil.getDefaultApp().awaitAsync();
			closed = false;
			for (Shell window : new ArrayList<Shell>(windows)) {
				if (window instanceof ProgressDialog && ((ProgressDialog) window).isFinished()) {
					acting++;
					try {
						window.close();
					} finally {
						acting--;
					}
					closed = true;
				}
			}
		}
	}

	/** The open windows, oldest first. */
	public List<Shell> getWindows() {
		return new ArrayList<Shell>(windows);
	}

	/** The first widget of this type and text in the open windows, newest window first. */
	public <T> T find(Class<T> type, String text) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			T found = windows.get(i).find(type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The open windows and their widget trees as indented text. */
	public String dump() {
		StringBuilder out = new StringBuilder();
		for (Shell window : windows) {
			window.dump(out, "");
		}
		return out.toString();
	}
}
