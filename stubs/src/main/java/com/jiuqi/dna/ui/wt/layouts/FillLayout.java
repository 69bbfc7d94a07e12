// Stand-in of the DNA widget toolkit's fill layout: it only holds values.
package com.jiuqi.dna.ui.wt.layouts;

public class FillLayout extends Layout {

	public int marginWidth;

	public int marginHeight;
}
