// Stand-in of the DNA widget toolkit's layout: layouts only hold values.
package com.jiuqi.dna.ui.wt.layouts;

public class Layout {
}
