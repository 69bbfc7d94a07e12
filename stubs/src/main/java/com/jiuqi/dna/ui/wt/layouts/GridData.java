// Stand-in of the DNA widget toolkit's grid layout data: it only holds values.
package com.jiuqi.dna.ui.wt.layouts;

public class GridData {

	public static final GridData INS_FILL_HORIZONTAL = new GridData(768);

	public static final GridData INS_FILL_BOTH = new GridData(1808);

	public final int style;

	public int heightHint;

	public GridData(int style) {
		this.style = style;
	}
}
