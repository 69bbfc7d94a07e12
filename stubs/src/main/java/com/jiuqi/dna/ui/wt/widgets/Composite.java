// Stand-in of the DNA widget toolkit's composite; showPage creates a registered page in it.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.core.spi.application.AppUtil;
import com.jiuqi.dna.core.spi.application.Application;
import com.jiuqi.dna.ui.wt.layouts.Layout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class Composite extends Control {

	private Layout layout;

	Composite(Widget parent, int style) {
		super(parent, style);
	}

	public Composite(Composite parent) {
		this(parent, 0);
	}

	public Composite(Composite parent, int style) {
		super((Widget) parent, style);
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	/**
	 * Drops what this composite held and creates the page registered under the name with
	 * (this, args...).
	 */
	public void showPage(String name, Object[] args) {
		for (Widget child : new ArrayList<Widget>(children)) {
			child.dispose();
		}
		String className = AppUtil.getDefaultApp().getPageClass(name);
		if (className == null) {
			throw new IllegalArgumentException("no page registered as " + name);
		}
		Object[] values = new Object[args.length + 1];
		values[0] = this;
		System.arraycopy(args, 0, values, 1, args.length);
		try {
			for (Constructor<?> constructor : Class.forName(className).getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				boolean fits = types.length == values.length;
				for (int i = 0; fits && i < types.length; i++) {
					fits = values[i] == null || types[i].isInstance(values[i]);
				}
				if (fits) {
					constructor.newInstance(values);
					return;
				}
			}
		} catch (InvocationTargetException e) {
			throw Application.sneaky(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException("no constructor of " + className + " fits the arguments of " + name);
	}
}
