// Stand-in of the DNA widget toolkit's grid layout: it only holds values.
package com.jiuqi.dna.ui.wt.layouts;

public class GridLayout extends Layout {

	public int marginTop;

	public int marginLeft;

	public int marginRight;

	public int horizontalSpacing;

	public int verticalSpacing;
}
