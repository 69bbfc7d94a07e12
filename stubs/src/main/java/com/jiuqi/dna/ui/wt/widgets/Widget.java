// Stand-in of the DNA widget toolkit's widget: a plain object holding its state in a tree; nothing is
// drawn. Its dump and find serve scripts and tests.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.WidgetEvent;
import com.jiuqi.dna.ui.wt.events.WidgetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Widget {

	private final Display display;

	final Widget parent;

	final List<Widget> children = new ArrayList<Widget>();

	private final List<WidgetListener> widgetListeners = new ArrayList<WidgetListener>();

	private final Map<String, Object> dataMap = new HashMap<String, Object>();

	private Object data;

	private boolean disposed;

	String text;

	boolean enabled = true;

	Widget(Widget parent) {
		this.parent = parent;
		this.display = parent != null ? parent.getDisplay() : Display.getCurrent();
		if (parent != null) {
			parent.children.add(this);
		}
	}

	/**
	 * Runs a listener's call; an exception that escapes it is shown as an alert, as the host does.
	 */
	static void fire(Runnable call) {
		try {
			call.run();
		} catch (Throwable t) {
			MessageDialog.alert(t.getMessage() != null ? t.getMessage() : t.toString());
		}
	}

	public Display getDisplay() {
		return display;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setData(String key, Object value) {
		dataMap.put(key, value);
	}

	public Object getData(String key) {
		return dataMap.get(key);
	}

	public void addWidgetListener(WidgetListener listener) {
		widgetListeners.add(listener);
	}

	public boolean isDisposed() {
		return disposed;
	}

	/** Disposes the children, then this, and notifies the widget listeners. */
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		for (Widget child : new ArrayList<Widget>(children)) {
			child.dispose();
		}
		if (parent != null) {
			parent.children.remove(this);
		}
		for (final WidgetListener listener : new ArrayList<WidgetListener>(widgetListeners)) {
			fire(new Runnable() {
				public void run() {
					listener.widgetDisposed(new WidgetEvent());
				}
			});
		}
	}

	public List<Widget> getChildren() {
		return new ArrayList<Widget>(children);
	}

	/** The first widget of this type in this subtree whose text, trimmed, is the given one (any text for null). */
	public <T> T find(Class<T> type, String text) {
		if (type.isInstance(this) && (text == null || (this.text != null && this.text.trim().equals(text.trim())))) {
			return type.cast(this);
		}
		for (Widget child : new ArrayList<Widget>(children)) {
			T found = child.find(type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What the dump shows after the type and the text. */
	String describe() {
		return "";
	}

	void dump(StringBuilder out, String indent) {
		Class<?> type = getClass();
		while (type.isAnonymousClass()) {
			type = type.getSuperclass();
		}
		out.append(indent).append(type.getSimpleName());
		if (text != null) {
			out.append(" \"").append(text).append('"');
		}
		if (!enabled) {
			out.append(" (disabled)");
		}
		out.append(describe()).append('\n');
		for (Widget child : children) {
			child.dump(out, indent + "  ");
		}
	}
}
