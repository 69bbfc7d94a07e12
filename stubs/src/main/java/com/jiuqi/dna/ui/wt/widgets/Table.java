// Stand-in of the DNA widget toolkit's table; select and doubleClick are the user's clicks on a row.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.MouseDoubleClickListener;
import com.jiuqi.dna.ui.wt.events.MouseEvent;
import com.jiuqi.dna.ui.wt.events.SelectionListener;

import java.util.ArrayList;

public class Table extends Control {

	final Selector<TableItem> selector = new Selector<TableItem>();

	private final java.util.List<MouseDoubleClickListener> doubleClickListeners = new ArrayList<MouseDoubleClickListener>();

	private TableColumn[] columns = new TableColumn[0];

	public Table(Composite parent) {
		super(parent, 0);
	}

	public void setColumns(TableColumn[] columns) {
		this.columns = columns;
	}

	public TableColumn[] getColumns() {
		return columns;
	}

	public void addSelectionListener(SelectionListener listener) {
		selector.listeners.add(listener);
	}

	public void addMouseDoubleClickListener(MouseDoubleClickListener listener) {
		doubleClickListeners.add(listener);
	}

	public TableItem[] getSelection() {
		return selector.selection < 0 ? new TableItem[0] : new TableItem[] { selector.items.get(selector.selection) };
	}

	public int getSelectionIndex() {
		return selector.selection;
	}

	public int getSelectionCount() {
		return selector.selection < 0 ? 0 : 1;
	}

	public TableItem getItem(int index) {
		return selector.items.get(index);
	}

	public TableItem[] getItems() {
		return selector.items.toArray(new TableItem[0]);
	}

	public int getItemCount() {
		return selector.items.size();
	}

	/** Drops every row and the selection. */
	public void clear() {
		for (TableItem item : getItems()) {
			item.dispose();
		}
	}

	public void setSelection(TableItem item) {
		selector.select(selector.items.indexOf(item));
	}

	public void select(final int index) {
		getDisplay().act(new Runnable() {
			public void run() {
				selector.select(index);
			}
		});
	}

	public void doubleClick() {
		getDisplay().act(new Runnable() {
			public void run() {
				for (final MouseDoubleClickListener listener : new ArrayList<MouseDoubleClickListener>(doubleClickListeners)) {
					fire(new Runnable() {
						public void run() {
							listener.doubleClick(new MouseEvent());
						}
					});
				}
			}
		});
	}

	@Override
	String describe() {
		StringBuilder header = new StringBuilder(" columns:");
		for (TableColumn column : columns) {
			header.append(" | ").append(column.getText());
		}
		return header.toString();
	}
}
