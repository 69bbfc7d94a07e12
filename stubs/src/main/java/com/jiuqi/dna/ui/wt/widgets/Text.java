// Stand-in of the DNA widget toolkit's text box: setText notifies the document listeners (it is also
// the user's typing), enter is the user's Enter key.
package com.jiuqi.dna.ui.wt.widgets;

import com.jiuqi.dna.ui.wt.events.ActionEvent;
import com.jiuqi.dna.ui.wt.events.ActionListener;
import com.jiuqi.dna.ui.wt.events.DocumentEvent;
import com.jiuqi.dna.ui.wt.events.DocumentListener;

import java.util.ArrayList;
import java.util.List;

public class Text extends Control {

	private final List<DocumentListener> documentListeners = new ArrayList<DocumentListener>();

	private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();

	private boolean editable = true;

	private String description;

	private String regExp;

	public Text(Composite parent) {
		this(parent, 0);
	}

	public Text(Composite parent, int style) {
		super(parent, style);
		text = "";
	}

	/** Null shows "". */
	@Override
	public void setText(String text) {
		this.text = text == null ? "" : text;
		for (final DocumentListener listener : new ArrayList<DocumentListener>(documentListeners)) {
			fire(new Runnable() {
				public void run() {
					listener.documentUpdate(new DocumentEvent());
				}
			});
		}
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRegExp(String regExp) {
		this.regExp = regExp;
	}

	public void addDocumentListener(DocumentListener listener) {
		documentListeners.add(listener);
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	/** The user presses Enter. */
	public void enter() {
		getDisplay().act(new Runnable() {
			public void run() {
				for (ActionListener listener : new ArrayList<ActionListener>(actionListeners)) {
					listener.actionPerformed(new ActionEvent());
				}
			}
		});
	}

	@Override
	String describe() {
		return (editable ? "" : " (read-only)") + (description != null ? " <" + description + ">" : "");
	}
}
